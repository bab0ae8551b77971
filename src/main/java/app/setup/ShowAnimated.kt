package app.setup

import android.view.View

/** Shows the view, fading it in over [duration] ms. */
fun View.showAnimated(duration: Long) = fadeIn(duration)
