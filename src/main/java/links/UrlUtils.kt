package links

import android.util.Patterns

object UrlUtils {
    /** True when [text] is a web address as a whole. */
    fun isUrl(text: String): Boolean = Patterns.WEB_URL.matcher(text).matches()
}
