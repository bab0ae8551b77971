package views

import android.view.View

/** Takes this view out of the layout. */
fun View.gone() {
    visibility = View.GONE
}
