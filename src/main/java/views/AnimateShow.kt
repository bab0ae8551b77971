package views

import android.view.View
import app.setup.fadeIn

/** Shows the view, fading it in over [duration] ms. */
fun View.animateShow(duration: Long) = fadeIn(duration)
