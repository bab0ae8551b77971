package keyboard

import android.app.Activity
import app.instrument.InstrumentUtils

/** True while the soft keyboard shows over [activity]'s window; false without an activity. */
fun isKeyboardVisible(activity: Activity?): Boolean = activity != null && InstrumentUtils.isKeyboardVisible(activity)

/** True while the soft keyboard shows over the window [view] is attached to (the one rule, also for a whole activity). */
fun isKeyboardVisible(view: android.view.View): Boolean =
    androidx.core.view.ViewCompat.getRootWindowInsets(view)?.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime()) == true
