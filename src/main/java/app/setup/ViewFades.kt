package app.setup

import android.view.View

/** Fades [view] out over [duration] ms, then takes it out of the layout. */
fun hide(view: View, duration: Long) {
    view.animate().alpha(0f).setDuration(duration).withEndAction { view.visibility = View.GONE }.start()
}

/** Puts this view back and fades it in over [duration] ms. */
infix fun View.show(duration: Int) {
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration.toLong()).start()
}
