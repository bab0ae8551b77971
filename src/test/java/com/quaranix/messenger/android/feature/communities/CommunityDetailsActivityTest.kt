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
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun theCommunityNameAndMemberCountShow() {
        net.backend.putCommunity("c1", "garden", "Gardeners", members = mapOf(net.userId to "APPROVED", "u2" to "ADMIN"))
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
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
    }
}
