package units

import app.core.dpToPx

/** This many dp in pixels at the screen's density. */
val Int.dp: Int
    get() = dpToPx(this)
