package app.util

import android.view.View

/** Gives [listener] to each of [views]. */
fun applyClickListener(listener: View.OnClickListener, vararg views: View) = views.forEach { it.setOnClickListener(listener) }
