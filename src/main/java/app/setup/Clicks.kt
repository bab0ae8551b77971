package app.setup

import android.view.View

/** Gives each of [views] the same click [listener]. */
fun clicks(listener: View.OnClickListener, vararg views: View) {
    views.forEach { it.setOnClickListener(listener) }
}
