package views

import android.view.View

/** Shows the view, fading it in over [duration] ms. */
fun View.animateShow(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
