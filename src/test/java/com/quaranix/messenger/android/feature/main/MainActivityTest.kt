package com.quaranix.messenger.android.feature.main

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher as Android opens it, on the application's graph: it routes to the first screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    @Test
    fun aNewUserIsRoutedToOnboarding() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInUserIsRoutedHomeOnceTheTextsAreLoaded() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            net.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            net.stop()
        }
    }

    /**
     * Back from the screen the launcher opened leaves the app: the launcher routes again whenever it is shown, so
     * it must keep no place under that screen (Android drops a no-history screen once another covers it).
     */
    @Test
    fun theLauncherKeepsNoPlaceUnderTheScreenItOpens() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        launcher.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val started = listOfNotNull(shadowOf(launcher.get()).nextStartedActivity, shadowOf(launcher.get()).nextStartedActivity)
        assertEquals(List(2) { OnBoardingActivity::class.java.name }, started.map { it.component!!.className })
        val info = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0)
        assertTrue(info.flags and ActivityInfo.FLAG_NO_HISTORY != 0)
    }
}
