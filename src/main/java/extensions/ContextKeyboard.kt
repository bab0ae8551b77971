package extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard from the focused view of the activity this context belongs to. */
fun Context.closeKeyboard() {
    var context: Context? = this
    while (context is ContextWrapper && context !is Activity) context = context.baseContext
    val view = (context as? Activity)?.currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
