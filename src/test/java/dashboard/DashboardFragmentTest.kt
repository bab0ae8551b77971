/*
 * Runs DashboardFragment in a bare BaseActivity host against NetworkFixture's backend. open adds
 * the fragment with commitNow and drains the main looper, and sections reads the section names
 * from the fragment's DashboardViewModel. Tests set the server content and the stored permissions
 * and flags before opening. They then check the sections, the menu items, the intents that actions
 * and launchpad links start, and the Compose cards. The cards load over the network, so the tests
 * wait for them with compose.waitUntil.
 */
package dashboard

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaranix.messenger.android.io.model.send.EventStatusRequest
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.communities.CommunityDetailsActivity
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadActivity
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The home dashboard: its sections follow the user's permissions and flags; the search item opens the global search; a
 * launchpad link to a wiki, a page, a community, a comms post, a file or the events opens the app's own screen of it.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    /**
     * An empty BaseActivity subclass that only hosts the fragment.
     */
    class HostActivity : BaseActivity()

    // The v2 rule collects the screen's flows on the test thread, as a device does on its main thread: the v1 rule
    // resumed them on the IO thread that wrote the flow, racing the lazy list's layout (an update now and then never showed).
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Each test gets a fresh fixture signed in with the app's stored prefs; stop shuts it down and
     * stopKoin clears the global Koin context.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun open(): DashboardFragment {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        return DashboardFragment().also {
            // commitNow attaches the fragment and creates its view before returning; idling the
            // main looper then runs the work it posted.
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Reads dashboardSections as it is at call time, so it shows the sections decided by then, not
     * any later update.
     */
    private fun DashboardFragment.sections() = ViewModelProvider(this)[DashboardViewModel::class.java].dashboardSections.value.map { it.name }

    /** A launchpad link, time off, a trending article and an event the user attends: no section drops out once its loader answers. */
    private fun serverHoldsContentForEverySection() {
        net.backend.launchpad += mapOf("contentResponse" to mapOf("content" to listOf(mapOf("link" to mapOf("title" to "Wiki", "url" to "https://links.test/wiki")))))
        net.backend.hrIntegrated = true
        net.backend.timeOffBalance = 3.0
        net.backend.blogArticles += mapOf("id" to "a1", "title" to "Quarterly news", "senderName" to "Ada", "publishDate" to 1L, "views" to 1,
            "articleTarget" to mapOf("params" to mapOf("id" to "a1")), "appTarget" to mapOf("params" to mapOf("id" to "app-1")))
        net.backend.putEvent("e1", "party", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        // The API context and the code sign-in are set up first, since the status update below
        // goes through net.api.
        net.useApiContext()
        net.signInWithCode()
        // Marking the user as attending ties the event, whose start and end lie far in the future,
        // to this user.
        runBlocking { net.api.updateEventStatus("e1", EventStatusRequest("ATTENDING")) }
    }

    @Test
    fun theSectionsFollowThePermissionsAndFlags() {
        // Without any stored permission or flag, launchpad, time off and events drop out even
        // though the server holds their content.
        serverHoldsContentForEverySection()
        assertEquals(listOf(R.string.home_trending_articles, R.string.home_my_pages, R.string.home_my_communities).map(app::getString),
            open().sections())

        // The permissions and flags are written before the second open, whose new fragment reads
        // them; the order of the expected list is the order of the sections.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("ACCESS_EVENTS", "ACCESS_LAUNCHPAD"))
        app.sharedPrefsStorage.preferences.getBoolean("launchpad_active", false).set(true)
        app.sharedPrefsStorage.preferences.getBoolean("key_has_hr_integrated", false).set(true)
        assertEquals(listOf(R.string.shared_launchpad, R.string.time_off_title, R.string.home_trending_articles, R.string.home_my_pages,
            R.string.home_my_communities, R.string.home_upcoming_events).map(app::getString), open().sections())
    }

    @Test
    fun theSearchItemOpensTheGlobalSearch() {
        val dashboard = open()
        // The item is handled directly with a fake menu item; no menu is inflated.
        dashboard.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSearch))
        assertEquals(GlobalSearchActivity::class.java.name, shadowOf(dashboard.requireActivity()).nextStartedActivity.component!!.className)
    }

    /** The bell shows with the notifications permission only, and opens the notifications. */
    @Test
    fun theNotificationsItemFollowsThePermissionAndOpensTheNotifications() {
        val dashboard = open()
        // menu builds and inflates a fresh menu on each call, so the bell's visibility reflects
        // the permissions stored at that moment.
        fun menu() = org.robolectric.fakes.RoboMenu(dashboard.requireContext()).also { dashboard.onCreateOptionsMenu(it, dashboard.requireActivity().menuInflater) }
        assertEquals(false, menu().findItem(R.id.menuItemNotifications).isVisible)
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("ACCESS_NOTIFICATIONS"))
        val bell = menu().findItem(R.id.menuItemNotifications)
        assertEquals(true, bell.isVisible)
        dashboard.onOptionsItemSelected(bell)
        assertEquals(com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity::class.java.name,
            shadowOf(dashboard.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSurveysItemOpensTheSurveyDashboardWithTheUsersToken() {
        val dashboard = open()
        dashboard.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSurveys))
        var opened: android.content.Intent? = null
        // The survey address is known only after a server call, so the test polls for the started
        // intent; its token is the one the backend holds for the signed-in user.
        net.waitFor { opened = shadowOf(dashboard.requireActivity()).nextStartedActivity; opened != null }
        assertEquals("https://surveys.example/dashboard?t=${net.backend.surveyTokens[net.userId]}", opened!!.dataString)
    }

    @Test
    fun theSectionClickAndNavigationActionsOpenTheirScreens() {
        val dashboard = open()
        // started records each intent the host activity starts, and nextStartedActivity takes them
        // one at a time, in order.
        val started = shadowOf(dashboard.requireActivity())

        // Invoked with an event id, this action starts a screen that carries that id as
        // eventIdOrSlug.
        DashboardSectionClickAction(dashboard, 5)("e1", 0)
        assertEquals("e1", started.nextStartedActivity.getStringExtra("eventIdOrSlug"))

        // This navigation action opens the communities list with showInviteList set to false.
        DashboardNavigationAction(dashboard, 16)()
        val communities = started.nextStartedActivity
        assertEquals(CommunitiesListActivity::class.java.name, communities.component!!.className)
        assertEquals(false, communities.getBooleanExtra("showInviteList", true))

        // The effect handler turns a count into text: 3 gives "3 subscribers".
        assertEquals("3 subscribers", DashboardEffectHandler(dashboard, 2)(3))
    }

    /** Taps the quick launchpad's link to [address] (of the signed-in domain) and gives what the tap started. */
    private fun tapLink(address: String): android.content.Intent {
        val dashboard = open()
        // The link carries only a path, which the tests below see mapped to the app's own screens
        // by its segments.
        DashboardSectionClickAction(dashboard, 3)(LaunchpadLink().apply { title = "Go"; url = address }, 0)
        return shadowOf(dashboard.requireActivity()).nextStartedActivity
    }

    @Test
    fun aWikiArticleLinkOpensTheArticle() {
        // Each id comes from its path segment: p1 after pages, w1 after wiki, and a1 after view.
        val opened = tapLink("/pages/p1/apps/wiki/w1/list/view/a1")
        assertEquals(WikiAppActivity::class.java.name, opened.component!!.className)
        assertEquals(listOf("a1", "w1", "p1"), listOf("wikiAppClickedWikiId", "wikiAppId", "senderId").map { opened.getStringExtra(it) })
    }

    @Test
    fun aWikiLinkOpensTheWikisArticleList() {
        // Without an article segment the wiki's list opens, and the workspace id c1 becomes the
        // senderId.
        val opened = tapLink("/workspaces/c1/apps/wiki/w1")
        assertEquals(WikiAppActivity::class.java.name, opened.component!!.className)
        assertEquals(listOf("w1", "c1"), listOf("appId", "senderId").map { opened.getStringExtra(it) })
    }

    @Test
    fun aPageLinkOpensThePage() {
        val opened = tapLink("/pages/p1")
        assertEquals(EvtaRiaDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("p1", opened.getStringExtra("pageItemId"))
    }

    @Test
    fun aCommsPostLinkOpensThePost() {
        // The post id is passed on as it stands, dashes included.
        val opened = tapLink("/comms/posts/ab12-cd34")
        assertEquals(TimelineDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("ab12-cd34", opened.getStringExtra("comms_post_id"))
    }

    @Test
    fun aCommunityLinkOpensTheCommunity() {
        // A timeline app under a workspace opens the community itself, keyed by the workspace id.
        val opened = tapLink("/workspaces/c1/apps/timeline/t1")
        assertEquals(CommunityDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("c1", opened.getStringExtra("communityIdOrSlug"))
    }

    /** A file's link (as the documents list copies it) opens the file's details, not the browser. */
    @Test
    fun aFileLinkOpensTheFilesDetails() {
        val opened = tapLink("/files/s1/f1")
        assertEquals(com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity::class.java.name, opened.component?.className)
        @Suppress("DEPRECATION")
        val file = opened.getSerializableExtra("file") as app.filedetails.File
        // The path holds the sender before the file, so s1 becomes senderId and f1 the file id.
        assertEquals(listOf("f1", "s1"), listOf(file.id, file.senderId))
    }

    /** The events link (no event named) opens the events list, as the menu's Events item does. */
    @Test
    fun theEventsLinkOpensTheEventsList() {
        val opened = tapLink("/events")
        assertEquals(com.quaranix.messenger.android.feature.events.EventListActivity::class.java.name, opened.component?.className)
    }

    /** My communities shows the joined communities as cards with their member counts; a tap opens one. */
    @Test
    fun myCommunitiesShowsTheJoinedOnesAndATapOpensOne() {
        // The user is approved in one community and only invited to the other; just the approved
        // one is listed.
        net.backend.putCommunity("c-1", "one", "Joined", members = mapOf(net.userId to "APPROVED"))
        net.backend.putCommunity("c-2", "two", "Invited", members = mapOf(net.userId to "INVITED"))
        val dashboard = open()

        // The cards load over the network, so the test polls for up to 20 seconds; runCatching
        // turns a failed assertion into a false poll.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Joined").assertExists() }.isSuccess }
        // One approved member gives the singular "1 member".
        compose.onNodeWithText("1 member").assertExists()
        compose.onNodeWithText("Invited").assertDoesNotExist()
        compose.onNodeWithText("Joined").performClick()
        assertEquals("c-1", shadowOf(dashboard.requireActivity()).nextStartedActivity.getStringExtra("communityIdOrSlug"))
    }

    /** My pages shows the followed pages as cards with their subscriber counts. */
    @Test
    fun myPagesShowsAFollowedPagesSubscriberCount() {
        net.backend.putPage(mapOf("id" to "p-1", "displayName" to "Followed", "name" to "Followed"))
        net.useApiContext()
        net.signInWithCode()
        // Following goes through the API as the signed-in user, so the server lists the page as
        // followed when the dashboard loads.
        runBlocking { net.api.addSubscription(net.userId, com.quaranix.messenger.android.io.persistence.data.Subscription("p-1", null, "page", net.userId)) }
        open()

        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Followed").assertExists() }.isSuccess }
        // One follower gives the singular "1 subscriber".
        compose.onNodeWithText("1 subscriber").assertExists()
    }

    @Test
    fun aJoinedCommunitysCardShowsItsAvatar() {
        net.backend.putCommunity("c-1", "one", "Joined", members = mapOf(net.userId to "APPROVED"), imageUrls = mapOf("avatar" to "/api/images/c1-avatar"))
        open()
        // The test passes once the backend sees a request for the avatar path; nothing on screen
        // is checked.
        compose.waitUntil(20_000) { net.backend.requests.any { it.path!!.startsWith("/api/images/c1-avatar") } }
    }

    /** The sections load as the dashboard opens and show what the server holds; a tap on an article opens it, "more links" the launchpad. */
    @Test
    @Config(qualifiers = "h1200dp")  // every section on screen: the dashboard is a lazy list
    fun theSectionsShowTheirContentAndATapOpensIt() {
        serverHoldsContentForEverySection()
        // These are the same permissions and flags as in the second half of the first test, so
        // every section is present.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("ACCESS_LAUNCHPAD", "ACCESS_EVENTS"))
        app.sharedPrefsStorage.preferences.getBoolean("launchpad_active", false).set(true)
        app.sharedPrefsStorage.preferences.getBoolean("key_has_hr_integrated", false).set(true)
        val started = shadowOf(open().requireActivity())

        compose.waitUntil(20_000) {
            // All four texts must show at once: the launchpad link, the time-off balance of 3
            // days, the article and the attended event.
            listOf("Wiki", "Paid leave: 3 days", "Quarterly news", "Summer party").all { runCatching { compose.onNodeWithText(it).assertExists() }.isSuccess }
        }
        compose.onNodeWithText("Quarterly news").performClick()
        // The article is passed whole as a serializable newsItem, and its id shows which one was
        // opened.
        assertEquals("a1", (started.nextStartedActivity.getSerializableExtra("newsItem") as app.timeline.tracking.BlogArticle).id)
        compose.onNodeWithText("More links").performClick()
        assertEquals(LaunchpadActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutJoinedCommunitiesTheSectionSaysSo() {
        open()
        // No community is put on the backend, so the section shows its empty text.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("No communities yet").assertExists() }.isSuccess }
    }

    /** A followed page's card under My pages opens the page; "View all" under My pages opens the pages list. */
    @Test
    @Config(qualifiers = "h1200dp")
    fun aFollowedPagesCardOpensThePageAndViewAllThePagesList() {
        net.backend.putPage(mapOf("id" to "p-1", "displayName" to "Followed", "name" to "Followed"))
        net.useApiContext()
        net.signInWithCode()
        runBlocking { net.api.addSubscription(net.userId, com.quaranix.messenger.android.io.persistence.data.Subscription("p-1", null, "page", net.userId)) }
        val started = shadowOf(open().requireActivity())

        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Followed").assertExists() }.isSuccess }
        compose.onNodeWithText("Followed").performClick()
        val page = started.nextStartedActivity
        // The page's card opens the page screen with the page's id as pageItemId.
        assertEquals(EvtaRiaDetailActivity::class.java.name to "p-1", page.component!!.className to page.getStringExtra("pageItemId"))
        // My pages comes before My communities, each with its "View all".
        compose.onAllNodesWithText("View all")[0].performClick()
        assertEquals(com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }
}
