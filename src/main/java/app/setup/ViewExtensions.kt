package app.setup

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Helpers on views the screens share. */
object ViewExtensions {

    /** Hides the soft keyboard shown for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows [view], or takes it out of the layout. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    // --- HUB
    /** Fades [view] in from transparent; once the fade ends its visibility becomes [endVisibility]. */
    @JvmStatic
    fun fadeIn(view: View, duration: Long = 300L, endVisibility: Int = View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).withEndAction { view.visibility = endVisibility }
    }

    /** Makes [view] visible. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Takes [view] out of the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Runs [action] on [view] once the view's queue gets to it. */
    @JvmStatic
    fun runIn(view: View, action: actions.ViewAction) {
        view.post { action.run(view) }
    }
}

fun View.showKeyboard() = ViewExtensions.showKeyboard(this)

/** Shows this view. */
fun View.visible() {
    visibility = View.VISIBLE
}
