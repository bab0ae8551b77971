package viewutils

import android.view.View
import android.view.ViewGroup

/** Sets the view's start and end margins, given in dp. */
fun View.setMargins(startDp: Int, endDp: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val density = resources.displayMetrics.density
    params.marginStart = (startDp * density).toInt()
    params.marginEnd = (endDp * density).toInt()
    layoutParams = params
}

/** VISIBLE when [visible], else GONE. */
fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/** Runs [action] on each click of the view. */
fun View.setOnClick(action: () -> Unit) = setOnClickListener { action() }

/** Shows [text], or hides the view when there is none. */
fun android.widget.TextView.setTextOrGone(text: String?) {
    this.text = text
    visibility = visibilityOf(!text.isNullOrEmpty())
}
