/*
 * Builds NotificationsActivity under Robolectric with the real application, signed in through its
 * sharedPrefsStorage. It checks the fragment it hosts, its title and what happens on recreate.
 * ActivityController drives the activity: setup brings it to the resumed state, and recreate
 * destroys and rebuilds it as on a configuration change. Koin and the fixture are stopped after
 * each test.
 */
package com.quaranix.messenger.android.feature.home.notifications

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.news.FeedsContainerFragment
import app.news.PageType
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.quaranix.winside.engage.android.R

/** The notifications screen hosts the feeds container as the notifications feed, once, also after a recreation. */
@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture signs into the application's own storage, so the activity starts as a signed-in
     * user.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun hostsTheFeedsContainerAsTheNotificationsFeed() {
        // The senderName extra becomes the action bar title.
        val intent = Intent(app, NotificationsActivity::class.java).putExtra("senderName", "Ada")
        val controller = Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup()
        val activity = controller.get()

        // Looked up by its tag; the cast fails the test if another kind of fragment holds it.
        val hosted = activity.supportFragmentManager.findFragmentByTag("tag_feeds_container_fragment") as FeedsContainerFragment
        assertEquals(PageType.NOTIFICATIONS, hosted.requireArguments().getSerializable("feedType"))
        assertEquals("Ada", activity.supportActionBar!!.title)

        controller.recreate()
        // After recreate the restored container is the only one.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<FeedsContainerFragment>().size)
    }

    /** Turning the device shows one notifications list, not a new one laid over the restored one. */
    @Test
    fun turningTheDeviceShowsOneList() {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().recreate().get()
        // Idling the main looper runs posted work so the restored fragment's view is filled before
        // the count.
        shadowOf(Looper.getMainLooper()).idle()
        // newsContainer must hold exactly one child.
        assertEquals(1, activity.feedFragment!!.requireView().findViewById<ViewGroup>(R.id.newsContainer).childCount)
    }
}
