package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.LinkUtils
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomepageActivity
import timber.log.Timber

/** Opens links the app does not show itself in an app that can view them (a browser). */
open class UrlNavigator(val context: Context) {

    fun open(url: String?) = open(context, url)

    fun openUrl(url: String?) = open(context, url)

    fun openUrl(url: String?, userId: String?, timelineType: Any?) = open(context, url)

    fun navigate(url: String?) = open(context, url)

    fun bookMarkOpenUrl(url: String?) = open(context, url)

    companion object {

        /** The VIEW intent for [url]; a new task when [context] is not an activity. */
        @JvmStatic
        fun viewIntent(context: Context, url: String): Intent = inTask(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        /** [intent], in a new task when [context] is not an activity. */
        private fun inTask(context: Context, intent: Intent): Intent {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /** Opens [url]; a blank url or one no app can open is only logged. */
        @JvmStatic
        fun open(context: Context, url: String?): Boolean {
            if (url.isNullOrBlank()) return false
            homepageIntent(context, url)?.let { context.startActivity(it); return true }
            return try {
                context.startActivity(viewIntent(context, url))
                true
            } catch (e: ActivityNotFoundException) {
                Timber.w(e, "No app opens %s", url)
                false
            }
        }

        @JvmStatic
        fun openUrl(context: Context, url: String?): Boolean = open(context, url)

        /**
         * A home link of the signed-in domain (https://domain/home/{slug}) opens the homepage
         * screen on the slug's sender; any other link gives null.
         */
        private fun homepageIntent(context: Context, url: String): Intent? {
            val domain = (context.applicationContext as? CoyoApplication)?.sharedPrefsStorage?.getDomain() ?: return null
            if (!LinkUtils.isHomeUrl(url, domain)) return null
            return inTask(context, Intent(context, HomepageActivity::class.java).putExtra("senderId", LinkUtils.getHomeUsername(url)))
        }
    }

    // --- S9-TL
    /** Opens [url] from a feed of [feedType] (the feed's event links). */
    fun openUrl(url: String?, feedType: Any?) = open(context, url)
}
