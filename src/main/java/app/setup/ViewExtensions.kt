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

    // --- SCR1
    /** Visible for true; gone for false or no value. */
    @JvmStatic
    fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE
}

fun View.showKeyboard() = ViewExtensions.showKeyboard(this)

/** Shows this view. */
fun View.visible() {
    visibility = View.VISIBLE
}
