package contexts

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Finds the activity (or the innermost context) behind a view's possibly wrapped context. */
object ContextUnwrapper {
    @JvmStatic
    fun unwrap(context: Context): Context {
        var current = context
        while (current !is Activity && current is ContextWrapper && current.baseContext != null) {
            current = current.baseContext
        }
        return current
    }
}
