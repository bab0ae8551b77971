package extensions

import android.content.Context
import android.widget.Toast

/** Shows [text] as a short toast. */
fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
