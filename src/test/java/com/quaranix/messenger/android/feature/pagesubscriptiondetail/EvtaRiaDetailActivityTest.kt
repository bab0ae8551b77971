/*
 * Drives the page screen through Robolectric against a NetworkFixture backend. Each test stores a
 * page on the backend and reaches EvtaRiaDetailActivity the way the app does: a plain host
 * activity's Navigator or URL navigator starts an intent, and that recorded intent is replayed to
 * build the screen. After letting the main looper run, each test checks the views, the backend's
 * subscriptions for the fixture's user, the latest toast, or the tracked analytics events. JUnit
 * makes a new instance for every test, so each test gets its own signed-in fixture, which is
 * stopped afterwards.
 */
package com.quaranix.messenger.android.feature.pagesubscriptiondetail

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.navigation.Navigator
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A page's screen: a page the reader may follow shows the follow button (labelled), which follows it; the info part's button follows and unfollows; a failed follow keeps the button; a page link opens it by its slug. */
@RunWith(RobolectricTestRunner::class)
class EvtaRiaDetailActivityTest {
    /**
     * The Robolectric application; the tests set permissions, the analytics flag and the domain
     * through its sharedPrefsStorage, and read the user id from it.
     */
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * signIn is handed the app's own sharedPrefsStorage, so the sign-in is in place before any
     * activity is built.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    /**
     * Runs after every test, including failed ones, so no fixture outlives its test.
     */
    @After
    fun stop() = net.stop()

    /**
     * The page always has id p1 and the name Company news, and the keys in page are added on top
     * because the right operand of + wins. The default makes the page followable by all. Passing
     * any map replaces that default rather than extending it: open(mapOf("autoSubscribed" to
     * true)) stores id, displayName and autoSubscribed, with no followTargets.
     */
    private fun open(page: Map<String, Any?> = mapOf("followTargets" to listOf("all"))): EvtaRiaDetailActivity {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("FOLLOW_PAGE"))
        net.backend.putPage(mapOf("id" to "p1", "displayName" to "Company news") + page)
        // The host only serves as a starting point: its shadow records the intent that openPage
        // starts, and that intent builds the real screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator(host).openPage("p1")
        return Robolectric.buildActivity(EvtaRiaDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun EvtaRiaDetailActivity.followShown(): Boolean {
        // Advances the main looper by one second of virtual time before reading, so work posted
        // with delays up to a second has run; the same check is used to wait for the button and to
        // confirm it stayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return binding.headerFloatingSubscribeButton.visibility == View.VISIBLE
    }

    @Test
    fun theFollowButtonFollowsThePageAndGoesAway() {
        val activity = open()
        net.waitFor { activity.followShown() }
        assertEquals("Company news", activity.binding.collapsingToolbar.title)
        // The floating button's menu item must carry the Follow label while the page is not
        // followed.
        assertEquals("Follow", activity.binding.pageDetailHeaderFloatingSubscribedButtonMenuItem.text.toString())

        activity.binding.headerFloatingSubscribeButton.performClick()
        // Waiting for the button to disappear and then reading the backend shows that one click
        // both hid the button and stored the subscription.
        net.waitFor { !activity.followShown() }
        assertEquals(setOf("p1"), net.backend.subscriptionsOf(net.userId))
    }

    @Test
    fun aPageLinkOpensThePageByItsSlug() {
        // This test skips open(), so the page is stored with a slug and without the FOLLOW_PAGE
        // grant or follow targets.
        net.backend.putPage(mapOf("id" to "p1", "slug" to "company-news", "displayName" to "Company news"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The URL names the slug, not the id, so the title matching shows that company-news was
        // resolved to page p1.
        navigation.UrlNavigator.open(host, "https://${app.sharedPrefsStorage.getDomain()}/pages/company-news")
        val activity = Robolectric.buildActivity(EvtaRiaDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The looper is idled inside the check, so work the screen posts runs between the polls.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.binding.collapsingToolbar.title == "Company news" }
    }

    @Test
    fun aFailedFollowKeepsTheButton() {
        val activity = open()
        net.waitFor { activity.followShown() }
        // The failure is switched on only after the button shows, so the page load succeeds and
        // only the follow request meets it.
        net.backend.maintenance = true
        activity.binding.headerFloatingSubscribeButton.performClick()
        // There is no change to wait for, because the button is expected to stay, so a fixed
        // real-time pause gives the failing request time to return.
        Thread.sleep(500)
        assertEquals(true, activity.followShown())
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
    }

    /**
     * Idles first, then looks in the screen's fragment container; the safe cast yields null while
     * the container is empty or holds another fragment, which lets the waits poll it.
     */
    private fun EvtaRiaDetailActivity.info(): evtaria.PageInfoFragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? evtaria.PageInfoFragment
    }

    @Test
    fun theInfoPartShowsAnAutoFollowedPage() {
        val activity = open(mapOf("autoSubscribed" to true))
        net.waitFor { activity.info()?.binding?.pageSubscribeText?.text?.toString() == "Automatically following" }
        // The info fragment's senderId must be the page's id.
        assertEquals("p1", activity.info()!!.senderId)
        assertEquals(View.VISIBLE, activity.info()!!.binding.pageSubscribe.visibility)
    }

    @Test
    fun theInfoPartsButtonFollowsAndUnfollowsWithItsLabel() {
        // Follow targets naming the reader say who may follow the page, not that the reader does.
        val activity = open(mapOf("followTargets" to listOf(app.sharedPrefsStorage.getUserId())))
        // Reads through info() on every call instead of holding one fragment, and yields null
        // until the fragment and its text exist.
        fun label() = activity.info()?.binding?.pageSubscribeText?.text?.toString()
        net.waitFor { label() == "Follow" }
        activity.info()!!.binding.pageSubscribe.performClick()
        net.waitFor { label() == "Unfollow" }
        // After the first click the backend holds p1 for the fixture's user; after the second
        // click it holds nothing.
        assertEquals(setOf("p1"), net.backend.subscriptionsOf(net.userId))
        activity.info()!!.binding.pageSubscribe.performClick()
        net.waitFor { label() == "Follow" }
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
    }

    @Test
    fun aPageTheReaderMayNotSeeSaysSo() {
        // The only reader listed is another user, so the signed-in reader is not among the page's
        // readers.
        val activity = open(mapOf("readers" to listOf("someone-else")))
        // Both conditions must hold at once: the info fragment is present, and the latest toast is
        // the no-permission subtitle.
        net.waitFor { activity.info() != null && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == activity.getString(com.quaranix.winside.engage.android.R.string.shared_no_permission_subtitle) }
    }

    @Test
    fun leavingThePageReportsTheTimeSinceItWasShown() {
        // Turns on the analytics licence flag that the view-time event is checked against below.
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available").set(true)
        net.backend.putPage(mapOf("id" to "p1", "displayName" to "Company news"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator(host).openPage("p1")
        // Taken before the screen is built, so it is a lower bound for the reported start.
        val shown = System.currentTimeMillis()
        // pause() right after setup makes the screen leave the foreground, which is where the test
        // expects the view_spent_time event.
        val activity = Robolectric.buildActivity(EvtaRiaDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().pause().get()
        // Each tracked entry is a pair of event name and JSON properties; the pairs are read from
        // the flushed list of the model's Mixpanel API.
        val tracked = activity.viewModel.mixpanelManager.mixpanelApi.flushed
        net.waitFor { tracked.any { it.first == "view_spent_time" } }
        val time = tracked.first { it.first == "view_spent_time" }.second!!
        // The start must not precede the timestamp taken before building the screen, and the end
        // must not precede the start. For example, shown 1000, start 1005 and end 1010 pass, while
        // start 990 fails.
        assertEquals(true, time.getLong("start") >= shown && time.getLong("end") >= time.getLong("start"))
    }

    @Test
    fun theToolbarsBackArrowClosesThePage() {
        // The back arrow is found as the toolbar's only ImageButton child; single() fails if there
        // are none or more than one.
        val activity = open()
        (0 until activity.binding.toolbar.childCount).map { activity.binding.toolbar.getChildAt(it) }
            .single { it is android.widget.ImageButton }.performClick()
        assertEquals(true, activity.isFinishing)
    }
}
