package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.LinkUtils
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity
import com.quaranix.messenger.android.feature.communities.CommunityDetailsActivity
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.home.HomepageActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import timber.log.Timber

/** Opens links: one to a screen of the app in that screen, any other in an app that can view it (a browser). */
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
            // A link's anchor names no screen (".../timeline/item/{id}#comments" is the post {id}).
            screenIntent(context, url.substringBefore('#'))?.let { context.startActivity(it); return true }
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
         * The intent of the app's own screen for a link of the signed-in domain, null for any other link:
         * home (/home/{slug}): the homepage on the slug's sender; event (/events/{idOrSlug}); events (/events): their list; timeline item
         * (/timeline/item/{id}) and comms post (/comms/posts/{id}): the post's details; blog article
         * (/pages|workspaces/{sender}/apps/blog/{app}/view/{id}); wiki article (.../apps/wiki/{app}/list/view/{id});
         * another wiki link: the wiki's article list; page (/pages/{id}) and community (/workspaces/{idOrSlug}),
         * or their timeline or blog: the page or the community; profile (/profile/{slug}): the person's profile;
         * file (/files/{sender}/{id}, as the documents list copies it): the file's details.
         */
        private fun screenIntent(context: Context, url: String): Intent? {
            val domain = (context.applicationContext as? CoyoApplication)?.sharedPrefsStorage?.getDomain() ?: return null
            val intent = when {
                LinkUtils.isHomeUrl(url, domain) ->
                    Intent(context, HomepageActivity::class.java).putExtra("senderId", LinkUtils.getHomeUsername(url))
                LinkUtils.isEventsUrl(url, domain) && LinkUtils.getEventId(url).isNotEmpty() ->
                    Intent(context, EventDetailsActivity::class.java).putExtra("eventIdOrSlug", LinkUtils.getEventId(url))
                LinkUtils.isEventsUrl(url, domain) -> Intent(context, com.quaranix.messenger.android.feature.events.EventListActivity::class.java)
                LinkUtils.isTimelineItemUrl(url, domain) ->
                    Intent(context, TimelineDetailsActivity::class.java).putExtra("timelineItemId", LinkUtils.getLastPathSegment(url))
                LinkUtils.isCommsPostUrl(url, domain) ->
                    Intent(context, TimelineDetailsActivity::class.java).putExtra("comms_post_id", LinkUtils.getPostId(url))
                LinkUtils.matchesDomain(url, domain) && LinkUtils.isBlogViewUrl(url) -> LinkUtils.toContentItem(url).let {
                    Intent(context, BlogArticlesActivity::class.java).putExtra("newsItem", it.copy(appId = it.blogId, senderId = it.spaceId))
                }
                LinkUtils.isWikiListViewUrl(url, domain) -> Intent(context, WikiAppActivity::class.java)
                    .putExtra("wikiAppClickedWikiId", LinkUtils.getWikiPageId(url)).putExtra("wikiAppId", LinkUtils.getWikiId(url))
                    .putExtra("senderId", LinkUtils.getSpaceId(url))
                LinkUtils.isPageWikiUrl(url, domain) || LinkUtils.isWorkspaceWikiUrl(url, domain) ->
                    Intent(context, WikiAppActivity::class.java).putExtra("appId", LinkUtils.getWikiId(url)).putExtra("senderId", LinkUtils.getSpaceId(url))
                LinkUtils.isPageTimelineOrBlogUrl(url, domain) ->
                    Intent(context, EvtaRiaDetailActivity::class.java).putExtra("pageItemId", LinkUtils.getPageId(url))
                LinkUtils.isWorkspaceTimelineOrBlogUrl(url, domain) ->
                    Intent(context, CommunityDetailsActivity::class.java).putExtra("communityIdOrSlug", LinkUtils.getWorkspaceId(url))
                LinkUtils.matchesDomain(url, domain) && LinkUtils.isProfileUrl(url) ->
                    Intent(context, com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java)
                        .putExtra("contactId", LinkUtils.getProfileUsername(url))
                LinkUtils.isFilesUrl(url, domain) -> LinkUtils.getFilePathParts(url).let {
                    Intent(context, com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity::class.java)
                        .putExtra("file", app.filedetails.File(it.getOrNull(1), null, it.getOrNull(0), null))
                }
                else -> return null
            }
            return inTask(context, intent)
        }
    }

    /** Opens [url] from a feed of [feedType] (the feed's event links). */
    fun openUrl(url: String?, feedType: Any?) = open(context, url)
}
