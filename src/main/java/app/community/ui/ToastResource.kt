package app.community.ui

import android.content.Context

/** Shows the string [resId] as a short toast in this context. */
fun Context.showToastResource(resId: Int) = showToastResource(this, resId)
