package app.util

/** This many dp in pixels. */
fun Int.toPx(): Int = app.core.dpToPx(this)
