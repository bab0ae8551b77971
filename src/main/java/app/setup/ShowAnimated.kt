package app.setup

import android.view.View

/** Shows the view, fading it in over [duration] ms. */
fun View.showAnimated(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
