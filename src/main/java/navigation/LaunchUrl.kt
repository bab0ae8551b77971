/*
 * Opens a link from any Context; false when nothing opened it.
 */
package navigation

import android.content.Context

fun Context.launchUrl(url: String?): Boolean = UrlNavigator.open(this, url)
