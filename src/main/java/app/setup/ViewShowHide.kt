package app.setup

import android.view.View

/** Shows the view. */
fun View.showView() = visible()

/** Hides the view: [visibility] is GONE or INVISIBLE. */
fun View.hideView(visibility: Int = View.GONE) {
    this.visibility = visibility
}
