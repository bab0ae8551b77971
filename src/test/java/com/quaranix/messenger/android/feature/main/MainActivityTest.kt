package com.quaranix.messenger.android.feature.main

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import org.junit.Assert.assertEquals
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
}
