/*
 * Opens OtherAppsActivity for a signed-in user while the fixture backend holds two apps of one
 * sender. It checks the title taken from the senderName extra and the feeds fragment's SINGLE_APP
 * arguments for a1. It also checks two tabs named from the apps, and that recreating the activity
 * leaves exactly one FeedsContainerFragment.
 */
package com.quaranix.messenger.android.feature.apps

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.news.FeedsContainerFragment
import app.news.FeedsFragment
import app.news.PageType
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A sender's app screen: titled with the sender, it holds one feeds container for the single app, kept across recreation; its tabs are the sender's apps. */
@RunWith(RobolectricTestRunner::class)
class OtherAppsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun theSendersAppOpensInOneFeedsContainer() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "wiki", "displayName" to "Handbook", "active" to true))
        // A file-library app with a root folder. Its tab shows the bundled documents title, since
        // it has no display name.
        net.backend.apps.add(mapOf("id" to "f1", "senderId" to "p1", "key" to "file-library", "rootFolderId" to "r1", "active" to true))
        val intent = Intent(app, OtherAppsActivity::class.java).putExtra("senderName", "Ada's page").putExtra("appId", "a1")
        val controller = Robolectric.buildActivity(OtherAppsActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ada's page", controller.get().supportActionBar?.title)
        val feeds = controller.get().feedFragment!!
        assertEquals(listOf(PageType.SINGLE_APP, "a1"), listOf(feeds.requireArguments().getSerializable("feedType"), feeds.requireArguments().getString("appId")))
        // A lambda rather than a value, so the FeedsFragment and its tab layout are looked up
        // again on every poll.
        val tabs = { feeds.childFragmentManager.fragments.filterIsInstance<FeedsFragment>().single().binding.tabLayout }
        // Waits until both of the sender's apps have arrived from the backend as tabs.
        net.waitFor { tabs().tabCount == 2 }
        assertEquals(listOf("Handbook", app.getString(R.string.documents_title)), (0 until 2).map { tabs().getTabAt(it)!!.text.toString() })

        // After recreation the fragment manager restores the container, so counting exactly one
        // checks that the activity does not add a second one.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<FeedsContainerFragment>().size)
    }
}
