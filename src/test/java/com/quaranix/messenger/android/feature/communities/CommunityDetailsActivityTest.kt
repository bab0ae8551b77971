/*
 * Opens the community screen as the app opens it: Navigator on a bare host activity starts an
 * intent, the host's shadow records it, and Robolectric builds the details activity from that
 * intent. These tests run on the real application's graph and database instead of injectors, so
 * the fixture signs in to the application's own preference storage. Every wait idles the main
 * looper on each poll, so that work posted there can run. Two of the tests move between the list
 * and details screens through their lifecycle controllers to check what the stored copy does to
 * the list.
 */
package com.quaranix.messenger.android.feature.communities

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.navigation.Navigator
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A community's screen, opened the way the app opens it, shows the server's community name and member count. */
@RunWith(RobolectricTestRunner::class)
class CommunityDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Signing in to app.sharedPrefsStorage means the app's own graph calls the backend as this
     * user.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun theCommunityNameAndMemberCountShow() {
        // The two members are APPROVED and ADMIN, and the subtitle reads "2", so both are counted.
        net.backend.putCommunity("c1", "garden", "Gardeners", members = mapOf(net.userId to "APPROVED", "u2" to "ADMIN"))
        // A plain Activity serves as the host only to capture the intent that openCommunity
        // starts.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator(host).openCommunity("garden")
        val activity = Robolectric.buildActivity(CommunityDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(com.quaranix.winside.engage.android.R.id.toolbar)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); toolbar.title?.toString() == "Gardeners" && toolbar.subtitle?.toString() == "2" }
    }

    @Test
    fun anUnknownCommunityClosesTheScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator(host).openCommunity("nowhere")
        val activity = Robolectric.buildActivity(CommunityDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // An unknown slug ends with the screen finishing itself.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
    }

    @Test
    fun aCommunityOpenedFromTheListKeepsItsPlaceOnReturn() {
        net.backend.putCommunity("c1", "sales", "Sales")
        net.backend.putCommunity("c2", "it", "IT")
        val list = Robolectric.buildActivity(CommunitiesListActivity::class.java).setup()
        // The first resumed page is the All tab that the list opens on.
        val rows = list.get().supportFragmentManager.fragments.filterIsInstance<communities.CommunitiesFragment>().first { it.isResumed }
            .requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.quaranix.winside.engage.android.R.id.communitiesRecyclerView)
        fun shown() = (0 until rows.childCount).map { (rows.getChildAt(it) as android.widget.TextView).text.toString() }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); shown() == listOf("IT", "Sales") }
        // Only the server has the new name, so the list still shows "IT" until the details screen
        // stores the server's copy.
        net.backend.putCommunity("c2", "it", "IT Team") // renamed since: the title shows once the screen has stored the server's copy
        rows.getChildAt(0).performClick()
        // Pausing and stopping the list moves it through the lifecycle it would go through when
        // covered by the details screen.
        list.pause().stop()
        val details = Robolectric.buildActivity(CommunityDetailsActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        val toolbar = details.get().findViewById<androidx.appcompat.widget.Toolbar>(com.quaranix.winside.engage.android.R.id.toolbar)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); toolbar.title?.toString() == "IT Team" }
        details.pause().stop().destroy()
        // Restarting and resuming the list brings it back to the front.
        list.restart().resume()
        // Queries the app's own Room database through its open helper, bypassing the screen.
        val stored = (app.component as app.di2.AppComponent2).getCommunityDao().get().database.openHelper.writableDatabase
        // Reads the display names of the stored ALL rows in the order the table returns them; use
        // closes the cursor.
        fun storedOrder() = stored.query("SELECT displayName FROM community WHERE localType = 'ALL'").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        // Once the shown rows equal the stored ones, the assertion that follows checks that the
        // renamed row is still first.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); shown() == storedOrder() } // the list has read the stored communities again
        org.junit.Assert.assertEquals(listOf("IT Team", "Sales"), shown())
    }

    /** A community opened before the list was first shown (a link, a search hit) does not stand in for the server's list. */
    @Test
    fun aCommunityOpenedFirstLeavesTheAllTabToTheServersList() {
        net.backend.putCommunity("c1", "sales", "Sales")
        net.backend.putCommunity("c2", "it", "IT")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The slug is opened before any list exists, so the only stored community is the one this
        // screen stores.
        Navigator(host).openCommunity("it")
        val details = Robolectric.buildActivity(CommunityDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val toolbar = details.get().findViewById<androidx.appcompat.widget.Toolbar>(com.quaranix.winside.engage.android.R.id.toolbar)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); toolbar.title?.toString() == "IT" }
        details.pause().stop().destroy()
        val list = Robolectric.buildActivity(CommunitiesListActivity::class.java).setup()
        val rows = list.get().supportFragmentManager.fragments.filterIsInstance<communities.CommunitiesFragment>().first { it.isResumed }
            .requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.quaranix.winside.engage.android.R.id.communitiesRecyclerView)
        fun shown() = (0 until rows.childCount).map { (rows.getChildAt(it) as android.widget.TextView).text.toString() }
        // The list must still show both of the server's communities, not just the one opened
        // first.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); shown() == listOf("IT", "Sales") }
    }
}
