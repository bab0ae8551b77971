package network

import android.content.Context
import app.social.ui.SocialUiHelpers

/** True when the device has a usable network connection. */
fun Context.isNetworkAvailable(): Boolean = with(SocialUiHelpers) { isNetworkAvailable() }
