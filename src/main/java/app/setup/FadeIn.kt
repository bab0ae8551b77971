package app.setup

import android.view.View

/** Shows this view, fading it in over [duration] ms. */
fun View.fadeIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
