package text

import android.content.Context

/** A text of the app's resources, [resId] formatted with [args]. */
class StringResource(val args: Array<Any>, val resId: Int) {
    fun resolve(context: Context): String = context.getString(resId, *args)
}
