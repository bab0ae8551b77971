package navigation

import android.content.Context

/** Opens [url] outside the app; false when nothing could open it. */
fun openLink(context: Context, url: String?): Boolean = UrlNavigator.open(context, url)

fun launchUrl(context: Context, url: String?): Boolean = UrlNavigator.open(context, url)
