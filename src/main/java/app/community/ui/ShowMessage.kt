package app.community.ui

import androidx.fragment.app.Fragment

/** Shows [message] as a short toast over the fragment's screen; nothing when the fragment has no activity. */
fun Fragment.showMessage(message: String) = activity.showToast(message)
