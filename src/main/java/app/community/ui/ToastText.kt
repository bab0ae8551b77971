package app.community.ui

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows [text] as a short toast. */
fun showToastText(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastTextOn")
fun Context.showToastText(text: String) = showToastText(this, text)

/** Shows [text] as a short toast while [fragment] is attached; a detached fragment shows nothing. */
fun showToastText(fragment: Fragment, text: String) {
    fragment.context?.let { showToastText(it, text) }
}

fun showFragmentToast(fragment: Fragment, text: String) = showToastText(fragment, text)

@JvmName("showFragmentToastOn")
fun Fragment.showFragmentToast(text: String) = showToastText(this, text)
/** Shows the text [resId] as a short toast. */
fun showToastResource(context: Context, resId: Int) = showToastText(context, context.getString(resId))
