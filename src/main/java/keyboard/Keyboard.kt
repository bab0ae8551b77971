package keyboard

import android.app.Activity
import app.instrument.InstrumentUtils

/** True while the soft keyboard shows over [activity]'s window; false without an activity. */
fun isKeyboardVisible(activity: Activity?): Boolean = activity != null && InstrumentUtils.isKeyboardVisible(activity)
