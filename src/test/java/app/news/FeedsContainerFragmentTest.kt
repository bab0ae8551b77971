/*
 * Hosts the news tab container and the home screen on the app's own dependency graph and checks
 * their menus and feed tabs. One test checks the feeds child and that the notifications bell
 * follows a stored global permission. Another checks that the surveys item, shown for an insights
 * employee, opens a dashboard link carrying the user's token from the fake backend. The
 * home-screen tests seed apps on the backend, wait for the expected tab count, then check the tab
 * strip and each tab's page class, arguments and content. They also check a folder tap, the
 * toolbar title, and the page views after detach and attach.
 */
package app.news

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import app.network.NetworkFixture
import app.base.AllAppsFragment
import app.documents.ui.DocumentsFragment
import app.wiki.ui.WikiAppFragment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.koin.core.context.stopKoin
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** The news tab, filled from the application's graph: it holds the feeds list and its bell opens the notifications. */
@RunWith(RobolectricTestRunner::class)
class FeedsContainerFragmentTest {
    /**
     * A bare BaseActivity subclass that Robolectric can build as the container's host.
     */
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    /**
     * Builds the host with the app theme and adds the container with commitNow, so it is attached
     * on return. Idling the main looper then runs posted work such as child commits.
     */
    private fun open(): Pair<FragmentActivity, FeedsContainerFragment> {
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = FeedsContainerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /**
     * Builds a new menu on each call and runs the fragment's create and prepare steps, so item
     * visibility reflects the settings at the time of the call.
     */
    private fun FeedsContainerFragment.preparedMenu() = RoboMenu(requireContext()).also {
        onCreateOptionsMenu(it, requireActivity().menuInflater)
        onPrepareOptionsMenu(it)
    }

    @Test
    fun holdsTheFeedsListAndTheBellFollowsTheNotificationsPermissionAndOpensThem() {
        val (activity, fragment) = open()
        assertTrue(fragment.childFragmentManager.findFragmentByTag("FEEDS_FRAGMENT") is FeedsFragment)
        // Without the permission stored, the bell is hidden.
        assertFalse(fragment.preparedMenu().findItem(R.id.menuItemNotifications).isVisible)

        // Stores ACCESS_NOTIFICATIONS among the global permissions; the next prepared menu reads
        // it.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("ACCESS_NOTIFICATIONS"))
        val bell = fragment.preparedMenu().findItem(R.id.menuItemNotifications)
        assertTrue(bell.isVisible)
        fragment.onOptionsItemSelected(bell)
        // The shadow activity records the started intent instead of launching it.
        assertEquals(NotificationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theSurveysItemOpensTheSurveyDashboardWithTheUsersToken() {
        // Signs in against a fake backend; the finally block stops it and Koin even when an
        // assertion fails.
        val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
        try {
            // The flag is set before the screen opens, so the first prepared menu already shows
            // the surveys item.
            app.sharedPrefsStorage.settings.getBoolean("insights_employee", false).set(true)
            val (activity, fragment) = open()
            val surveys = fragment.preparedMenu().findItem(R.id.menuItemSurveys)
            assertTrue(surveys.isVisible)
            fragment.onOptionsItemSelected(surveys)
            var opened: Intent? = null
            // The intent is started asynchronously, so the test polls until one appears.
            net.waitFor { opened = shadowOf(activity).nextStartedActivity; opened != null }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            // The expected link ends with the token the fake backend holds for the signed-in user.
            assertEquals("https://surveys.example/dashboard?t=${net.backend.surveyTokens[net.userId]}", opened!!.dataString)
        } finally {
            net.stop()
            stopKoin()
        }
    }

    /** The home screen, once its feeds list shows [tabs] tabs, and that list. */
    private fun openHomeFeeds(net: NetworkFixture, tabs: Int): Pair<androidx.appcompat.app.AppCompatActivity, FeedsFragment> {
        // Builds the real home activity, which loads its apps from the fake backend.
        val home = Robolectric.buildActivity(com.quaranix.messenger.android.feature.home.HomeActivity::class.java).setup().get()
        lateinit var feeds: FeedsFragment
        // Each poll idles the main looper and searches the children of every top-level fragment
        // for a FeedsFragment, keeping the first one found. The wait ends when that fragment's tab
        // layout has exactly the asked number of tabs.
        net.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<FeedsFragment>()
                .firstOrNull()?.also { feeds = it }?.binding?.tabLayout?.tabCount == tabs
        }
        return home to feeds
    }

    /** The home screen's feeds with one tab show no tab strip. */
    @Test
    fun aSingleFeedsTabShowsNoTabStrip() {
        val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
        try {
            // A single homepage wiki app gives one tab.
            net.backend.apps.add(mapOf("id" to "w1", "senderId" to "p1", "key" to "wiki", "displayName" to "Handbook", "active" to true, "homepage" to true))
            val (_, feeds) = openHomeFeeds(net, 1)
            // The strip's visibility is polled, since it can change after the tab count is
            // reached.
            net.waitFor { shadowOf(Looper.getMainLooper()).idle(); feeds.binding.tabLayout.visibility == android.view.View.GONE }
        } finally {
            net.stop()
            stopKoin()
        }
    }

    /** The home screen's feeds tabs for a wiki, a file library and all apps show those apps' own screens; the wiki tab lists its articles, a folder of the file library opens. */
    @Test
    fun theWikiFileLibraryAndAllAppsTabsShowTheirAppsAndAFolderOpens() {
        val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
        try {
            // Three homepage apps of sender p1 give three tabs, in the order wiki, file library,
            // all apps, as the class check below expects.
            net.backend.apps.add(mapOf("id" to "w1", "senderId" to "p1", "key" to "wiki", "displayName" to "Handbook", "active" to true, "homepage" to true))
            net.backend.apps.add(mapOf("id" to "f1", "senderId" to "p1", "key" to "file-library", "rootFolderId" to "r1", "active" to true, "homepage" to true))
            net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "all_apps", "active" to true, "homepage" to true))
            // Article art1 in wiki w1 and folder d1 under root r1 give the wiki tab and the file
            // library tab something to list.
            net.backend.putWikiArticle(mapOf("id" to "art1", "senderId" to "p1", "appId" to "w1", "title" to "Rules"))
            net.backend.documents["p1/d1"] = mapOf("id" to "d1", "senderId" to "p1", "parentId" to "r1", "name" to "Plans", "folder" to true)
            // An app of the sender that is no home tab: the all-apps page lists it as the server does.
            net.backend.apps.add(mapOf("id" to "x1", "senderId" to "p1", "senderType" to "page", "key" to "forms", "displayName" to "Forms", "active" to true))
            // With three tabs the strip is expected to show.
            val (home, feeds) = openHomeFeeds(net, 3)
            assertEquals(android.view.View.VISIBLE, feeds.binding.tabLayout.visibility)
            // Selects each tab in turn and idles so its page is created, then finds that page by
            // tag f plus its index in the feeds' child fragment manager.
            val pages = (0 until 3).map { i ->
                feeds.binding.tabLayout.getTabAt(i)!!.select()
                shadowOf(Looper.getMainLooper()).idle()
                feeds.childFragmentManager.findFragmentByTag("f$i")!!
            }
            assertEquals(listOf(WikiAppFragment::class, DocumentsFragment::class, AllAppsFragment::class),
                pages.map { it::class })
            // The wiki page gets its app id and sender, the file library page its root folder and
            // sender, and the all-apps page only the sender.
            assertEquals(listOf("w1", "p1"), listOf("appId", "senderId").map { pages[0].requireArguments().getString(it) })
            assertEquals(listOf("r1", "p1"), listOf("rootFolderId", "senderId").map { pages[1].requireArguments().getString(it) })
            assertEquals("p1", pages[2].requireArguments().getString("senderId"))
            // Measuring and laying out the list by hand on each poll makes the recycler create its
            // rows, so they can be read.
            val apps = pages[2].requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            net.waitFor {
                shadowOf(Looper.getMainLooper()).idle()
                apps.measure(0, 0); apps.layout(0, 0, 1080, 1920)
                (0 until apps.childCount).any { (apps.getChildAt(it) as android.widget.TextView).text.toString() == "Forms" }
            }
            // The wiki page's list is polled until its first row's title is the seeded article.
            val articles = pages[0].requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            net.waitFor {
                shadowOf(Looper.getMainLooper()).idle()
                articles.measure(0, 0); articles.layout(0, 0, 1080, 1920)
                articles.getChildAt(0)?.findViewById<android.widget.TextView>(R.id.title)?.text?.toString() == "Rules"
            }
            // A folder tapped in the file library tab opens on a documents screen of its own (before, it did nothing; first it crashed the app).
            val files = pages[1].requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
            // Waits until the file library list has a row; d1 is the only document seeded under
            // r1.
            net.waitFor { shadowOf(Looper.getMainLooper()).idle(); files.measure(0, 0); files.layout(0, 0, 1080, 1920); files.childCount > 0 }
            // The click goes to the row's item_root view.
            files.getChildAt(0).findViewById<android.view.View>(R.id.item_root).performClick()
            // Drains every started intent and requires exactly one for the documents app activity;
            // single throws if there are none or several.
            val folder = generateSequence { shadowOf(home).nextStartedActivity }
                .single { it.component?.className == com.quaranix.messenger.android.feature.apps.documents.DocumentsAppActivity::class.java.name }
            // The folder opens with the sender, its own id as the root folder, and its name.
            assertEquals(listOf("p1", "d1", "Plans"), listOf("senderId", "rootFolderId", "documentAppFolderName").map { folder.getStringExtra(it) })
            // The home toolbar keeps no title of its own beside the home's (the file library list set its name there).
            assertEquals(null, home.supportActionBar!!.title)
            // A page whose view is built again (detached, then attached) gets its list again
            pages.forEach {
                // Detach destroys the page's view and attach builds it again, each committed at
                // once.
                feeds.childFragmentManager.beginTransaction().detach(it).commitNow()
                feeds.childFragmentManager.beginTransaction().attach(it).commitNow()
            }
            // Every page has a view again after being reattached.
            assertTrue(pages.all { it.view != null })
        } finally {
            // Runs whether the test passed or failed, so the backend and Koin never outlive the
            // test.
            net.stop()
            stopKoin()
        }
    }
}
