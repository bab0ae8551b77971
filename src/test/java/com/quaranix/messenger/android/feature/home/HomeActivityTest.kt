package com.quaranix.messenger.android.feature.home

import app.news.FeedsAppsTabsHandler
import com.quaranix.messenger.android.io.model.receive.AppResponse
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import yf.TimelineInteractor
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.channellist.ChannelsFragment
import app.contacts2.ContactsFragment
import app.news.FeedsContainerFragment
import app.globalsearch.GlobalSearchFragment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.common.EnforceAppUpdateActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import app.network.NetworkFixture
import menunavigation.MenuNavigationsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.quaranix.winside.engage.android.R

/** The home screen: its tabs, a picked tab's fragment, a requested tab, back to the first tab, a sign-out, a session the server refuses, and a version the server refuses. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }


    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun HomeActivity.select(tab: TabSelection) {
        binding.bottomNavigation.selectedItemId = tab.menuId
        idle()
    }

    @Test
    fun opensOnTheFeedsTabAndAPickedTabBecomesTheActiveOne() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val menu = home.binding.bottomNavigation.menu
        assertEquals(listOf(100, 101, 102, 103, 104), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(home.activeFragment is FeedsContainerFragment)
        assertEquals(listOf(FeedsContainerFragment::class, ChannelsFragment::class, GlobalSearchFragment::class,
            ContactsFragment::class, MenuNavigationsFragment::class), home.tabItems.map { it.fragment!!::class })

        home.select(TabSelection.CHANNELS)
        assertTrue(home.activeFragment is ChannelsFragment)
        assertTrue(home.activeFragment.isVisible)
        assertTrue(home.tabItems[0].fragment!!.isHidden)

        // Back (the system calls the activity's onBackPressed) returns to the first tab; from there it closes the screen.
        @Suppress("DEPRECATION") home.onBackPressed()
        idle()
        assertTrue(home.activeFragment is FeedsContainerFragment)
        assertTrue(home.binding.bottomNavigation.menu.findItem(100).isChecked)
        assertFalse(home.isFinishing)
        @Suppress("DEPRECATION") home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** A recreated screen (turning the device) comes back on the tab the user had picked. */
    @Test
    fun aRecreatedScreenKeepsThePickedTab() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        controller.get().select(TabSelection.CHANNELS)
        controller.recreate()
        idle()
        val home = controller.get()
        assertEquals(101, home.binding.bottomNavigation.selectedItemId)
        assertTrue(home.activeFragment is ChannelsFragment && home.activeFragment.isVisible)
    }

    @Test
    fun theRequestedTabIsSelectedOnce() {
        val intent = Intent(app, HomeActivity::class.java).putExtra("key_tab_to_select", TabSelection.MORE.ordinal)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        idle()
        assertEquals(104, home.binding.bottomNavigation.selectedItemId)
        assertTrue(home.activeFragment is MenuNavigationsFragment)
        assertFalse(home.intent.hasExtra("key_tab_to_select"))
    }

    /** The chats (101) and colleagues (103) tabs follow the user's USE_MESSAGING and ACCESS_COLLEAGUE_LIST permissions. */
    @Test
    fun aUserWithoutMessagingOrTheColleagueListGetsNeitherTab() {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE", "CREATE_COMMENT"))
        val menu = Robolectric.buildActivity(HomeActivity::class.java).setup().get().binding.bottomNavigation.menu
        assertEquals(listOf(100, 102, 104), (0 until menu.size()).map { menu.getItem(it).itemId })
    }

    @Test
    fun aRequestForTheColleaguesTabIsIgnored() {
        val intent = Intent(app, HomeActivity::class.java).putExtra("key_tab_to_select", TabSelection.CONTACTS.ordinal)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        idle()
        assertEquals(100, home.binding.bottomNavigation.selectedItemId)
        assertTrue(home.activeFragment is FeedsContainerFragment)
    }

    @Test
    fun aSignOutOpensTheSignInScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.viewModel.logoutEvent.value = true
        idle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, next.component!!.className)
        assertTrue(home.isFinishing)
    }

    /** The server refuses the session (its refresh too): the user is signed out and brought to sign-in; the next session stays. */
    @Test
    fun aRefusedSessionSignsOutToTheSignInScreenAndTheNextSessionStays() {
        net.backend.revokeTokens()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        net.waitFor { home.isFinishing && net.backend.requests.any { "message-channels" in it.path!! } && home.viewModel.modelSyncer.isSyncing.value == false }
        // The ended session's other calls are answered first (the user signs in again only later).
        generateSequence { net.backend.requests.size.also { Thread.sleep(1000); idle() } }.first { it == net.backend.requests.size }
        controller.pause().stop().destroy()
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), OnBoardingActivity::class.java.name in started)
        assertFalse(app.sharedPrefsStorage.isLoggedIn())
        // The error handler keeps that 401: a new sign-in's home screen is not signed out by it.
        val calls = net.backend.requests.count { "homepage/apps" in it.path!! }
        net.signIn(app.sharedPrefsStorage)
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        net.waitFor { net.backend.requests.count { "homepage/apps" in it.path!! } > calls }
        idle()
        assertTrue(app.sharedPrefsStorage.isLoggedIn() && !next.isFinishing)
    }

    @Test
    fun aServerThatRefusesThisVersionOpensTheUpdateScreen() {
        net.backend.minimumClientVersion = "999.0"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        net.waitFor { home.viewModel.modelSyncer.syncState.value != null }
        idle()
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), EnforceAppUpdateActivity::class.java.name in started)
    }

    /** Each picked tab sets the shared toolbar its own way (its title) and the colleagues' new-colleagues strip leaves with its tab. */
    @Test
    fun aPickedTabSetsTheToolbarAndTheColleaguesStripLeavesWithItsTab() {
        app.sharedPrefsStorage.settings.getBoolean("new_colleagues_enabled", false).set(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val strip = home.binding.homeActivityAdditionalAppBarContent
        home.select(TabSelection.CONTACTS)
        assertEquals("Colleagues", home.toolbarBinding.toolbarTitle.text.toString())
        strip.getChildAt(0).visibility = android.view.View.VISIBLE  // the strip shows once it holds new colleagues
        home.select(TabSelection.GLOBAL_SEARCH)
        assertEquals("Search", home.toolbarBinding.toolbarTitle.text.toString())
        // The feed's tabs arriving late, behind the shown tab, leave its title alone.
        val feeds = home.supportFragmentManager.fragments.filterIsInstance<FeedsContainerFragment>().single().feedsFragment
        FeedsAppsTabsHandler(feeds, 0)(listOf(AppResponse(key = "timeline", active = true), AppResponse(key = "notifications", active = true)))
        assertEquals("Search", home.toolbarBinding.toolbarTitle.text.toString())
        assertEquals(android.view.View.GONE, strip.getChildAt(0).visibility)
        // The menu tab, picked after another tab, says Menu and hides the toolbar's actions.
        home.select(TabSelection.CONTACTS)
        home.select(TabSelection.MORE)
        assertEquals("Menu" to android.view.View.GONE, home.toolbarBinding.toolbarTitle.text.toString() to home.toolbarBinding.toolbarActions.root.visibility)
        // The feeds tab, picked again, says its own title again.
        home.select(TabSelection.FEEDS)
        assertEquals("Home", home.toolbarBinding.toolbarTitle.text.toString())
    }

    /** The chats tab's toolbar parts (its start-chat line, no floating button, the app bar lifting over its list) come and go with that tab, also when the user comes back from another screen. */
    @Test
    fun theChatsTabsToolbarPartsStayWithTheChatsTab() {
        net.backend.apps.add(mapOf("id" to "a2", "senderId" to "p1", "key" to "timeline", "active" to true, "homepage" to true))
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val bar = home.binding.appBarLayout
        fun parts() = listOf(home.toolbarBinding.textViewStartChatChannelList.visibility, home.binding.fab.visibility, bar.liftOnScrollTargetViewId)
        net.waitFor { idle(); bar.liftOnScrollTargetViewId == R.id.timelineFragmentRecyclerView }
        assertEquals(android.view.View.GONE, home.toolbarBinding.textViewStartChatChannelList.visibility)
        home.select(TabSelection.MORE)  // the menu tab shows the floating button
        home.select(TabSelection.CHANNELS)
        assertEquals(listOf(android.view.View.VISIBLE, android.view.View.GONE, R.id.channels_fragment_recycler_view), parts())
        home.select(TabSelection.MORE)
        home.select(TabSelection.FEEDS)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val feeds = listOf(android.view.View.GONE, android.view.View.GONE, R.id.timelineFragmentRecyclerView)
        assertEquals(feeds, parts())
        controller.pause().stop().restart().start().resume()  // another screen opened and closed
        idle()
        assertEquals(feeds, parts())
    }

    /** Down the home feed, a tap on the shown Home tab scrolls the feed back to its top. */
    @Test
    fun aTapOnTheShownHomeTabScrollsTheFeedToItsTop() {
        net.useApiContext()
        net.signInWithCode()
        net.backend.apps.add(mapOf("id" to "a2", "senderId" to net.userId, "key" to "timeline", "active" to true, "homepage" to true))
        (1..30).forEach { runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, "post $it") } }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = { home.findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView) }
        net.waitFor { idle(); (list()?.adapter?.itemCount ?: 0) >= 20 }
        list().scrollToPosition(25)
        idle()
        val rows = list().layoutManager as LinearLayoutManager
        assertTrue(rows.findFirstVisibleItemPosition() > 0)

        home.select(TabSelection.FEEDS)
        net.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); rows.findFirstVisibleItemPosition() == 0 }
    }

    /** The home screen with the tenant's "home_app" switch stored (the dashboard's tab in place of the feeds tab). */
    private fun openWithTheHomeApp(): HomeActivity {
        app.sharedPrefsStorage.settings.getBoolean("home_app", false).set(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        return home
    }

    /** With the tenant's "home_app" switch stored, the home screen opens on the dashboard, the timeline beside it, no search tab. */
    @Test
    fun withTheHomeAppSwitchTheScreenOpensOnTheDashboard() {
        val home = openWithTheHomeApp()
        val menu = home.binding.bottomNavigation.menu
        assertEquals(listOf(106, 105, 101, 103, 104), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(home.activeFragment is dashboard.DashboardFragment && home.activeFragment.isVisible)
        home.select(TabSelection.TIMELINE)
        assertTrue(home.activeFragment is app.timeline.TimelineFragment && home.activeFragment.isVisible)
    }

    /** The dashboard shows no title: picked again after the menu tab, it does not keep the menu's. */
    @Test
    fun theDashboardPickedAgainDropsTheMenusTitle() {
        val home = openWithTheHomeApp()
        home.select(TabSelection.MORE)
        assertEquals("Menu", home.toolbarBinding.toolbarTitle.text.toString())
        home.select(TabSelection.HOME)
        assertEquals("", home.toolbarBinding.toolbarTitle.text.toString())
    }

    /** The home screen's timeline tab, picked after the menu tab, shows its own title, not the menu's. */
    @Test
    fun theTimelineTabPickedAfterTheMenuShowsItsTitle() {
        val home = openWithTheHomeApp()
        home.select(TabSelection.MORE)
        home.select(TabSelection.TIMELINE)
        assertEquals("Timeline", home.toolbarBinding.toolbarTitle.text.toString())
    }
}
