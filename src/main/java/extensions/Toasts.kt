package extensions

import android.content.Context

/** Shows [text] as a short toast. */
fun Context.toast(text: String) = app.community.ui.showToastText(this, text)
