package toast

import android.content.Context

/** Shows the text [resId] as a short toast. */
fun Context.showToastResource(resId: Int) = app.community.ui.showToastResource(this, resId)
