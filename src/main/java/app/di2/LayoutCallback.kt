package app.di2

import android.view.View

/** A layout's size in one of its states, in pixels, worked out from the layout view. */
fun interface LayoutCallback : (View) -> Int
