package app.news

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.NonNativeAppsFragment
import app.homepage.HomepageFragment
import app.timeline.TimelineFragment
import com.quaranix.messenger.android.io.model.receive.AppResponse

/**
 * The feeds screen's pages, one per tab the feed offers. Each page is the timeline of the feed,
 * told the feed's kind, its sender and whether the user may post.
 */
class FeedsPagerAdapter(
    fragment: Fragment,
    private val feedType: PageType,
    private val senderName: String?,
    private val senderAvatar: String?,
    private val canCreateItems: Boolean,
) : FragmentStateAdapter(fragment) {

    val tabs: MutableList<AppResponse> = mutableListOf()

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = if (tabs[position].key == "homepage") homepageFragment(tabs[position])
        else if (tabs[position].key == "blog") newsFragment(tabs[position])
        else if (tabs[position].key == "notifications") notifications.NotificationsFragment()
        else if (tabs[position].key in APP_SCREENS) appFragment(tabs[position])
        else if (tabs[position].key !in TAB_KEYS) nonNativeFragment(tabs[position]) else TimelineFragment().apply {
        arguments = Bundle().apply {
            putSerializable("feedType", feedType)
            putString("senderId", tabs[position].senderId)
            putString("senderName", senderName)
            putString("senderAvatar", senderAvatar)
            putBoolean("createTimelineItemPermission", canCreateItems)
        }
    }

    /** The tabs as the tab builder reads them. */
    val items: List<AppResponse> get() = tabs
    val apps: List<AppResponse> get() = tabs

    fun addApp(app: AppResponse) {
        tabs.add(app)
    }

    /** The position of the tab [tab] names (the profile tab: the user's, page's or community's info), or 0. */
    fun positionOf(tab: app.base.FeedTab): Int =
        tabs.indexOfFirst { it.key in INFO_KEYS }.coerceAtLeast(0)

    /** The news of the blog app [app]: the personal feed on the home screen, else the app's own articles. */
    private fun newsFragment(app: AppResponse): Fragment = NewsFragment().apply {
        arguments = Bundle().apply {
            putBoolean("loadPerApp", feedType != PageType.PERSONAL_TIMELINE)
            putString("appId", app.id)
            putString("senderId", app.senderId)
            putString("senderName", senderName)
            putString("senderAvatar", senderAvatar)
        }
    }

    /** A homepage tab: the landing page the app names (its id), with its widgets. */
    private fun homepageFragment(app: AppResponse): Fragment = HomepageFragment().apply {
        arguments = Bundle().apply { putString("homepageId", app.id) }
    }

    /** A wiki, file library or the sender's apps list, as the app's own screens of them show it (its id, sender, root folder; no folder name, which the list would set as the home toolbar's title). */
    private fun appFragment(app: AppResponse): Fragment = APP_SCREENS.getValue(app.key!!)().apply {
        arguments = Bundle().apply {
            putString("appId", app.id); putString("senderId", app.senderId)
            putString("rootFolderId", app.rootFolderId)
        }
    }

    /** An app the feeds show no screen of their own for: its note and the button to its web address. */
    private fun nonNativeFragment(app: AppResponse): Fragment = NonNativeAppsFragment().apply {
        arguments = Bundle().apply { putSerializable("nonNativeApp", app) }
    }

    private companion object {
        val APP_SCREENS = mapOf<String, () -> Fragment>("wiki" to { app.wiki.ui.WikiAppFragment() },
            "file-library" to { app.documents.ui.DocumentsFragment() }, "all_apps" to { app.base.AllAppsFragment() })
        val INFO_KEYS = setOf("user_profile", "page_info", "community_info")
        /** The app kinds the tab builder (FeedsAppsTabsHandler) names; other apps are not native to the feeds. */
        val TAB_KEYS = INFO_KEYS + setOf("timeline", "blog", "notifications", "file-library", "wiki", "content", "stories", "all_apps")
    }
}
