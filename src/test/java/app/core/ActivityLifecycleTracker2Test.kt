package app.core

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timetracking.TimeTrackingRepository
import backend.Backend
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's activity lifecycle tracker as the Application registers it, driven by an activity's lifecycle. */
@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleTracker2Test {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val graph = app.component as AppComponent2
    private val sessionId get() = app.sharedPrefsStorage.settings.getString("KEY_COYO_ANALYTICS_SESSION_ID", "").get()
    private val sessions get() = runBlocking { (graph.timeTrackingRepository.get() as TimeTrackingRepository).getUnsyncedTimeTracking() }

    @After
    fun stop() = stopKoin()

    @Test
    fun aSignedInResumeStoresTheChannelsFromTheServer() {
        val fixture = NetworkFixture()
        try {
            fixture.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
            val tokens = runBlocking { fixture.onboardApi.authCodeLogin(fixture.backend.issueAuthCode("ada"), "authorization_code").body()!! }
            app.sharedPrefsStorage.run {
                setDomain(Backend.HOST)
                settings.getString("api_context", "web").set("api")
                setAccessToken(tokens.access_token)
                setRefreshToken(tokens.refresh_token)
                setUserId(fixture.userId)
                setLoggedIn(true)
            }
            Robolectric.buildActivity(Activity::class.java).setup()
            val db = graph.coyoDatabase.get() as CoyoDatabase
            fixture.waitFor {
                db.openHelper.readableDatabase.query("SELECT id FROM channel WHERE id = ?", arrayOf("c1")).use { it.count == 1 }
            }
        } finally {
            fixture.stop()
        }
    }

    @Test
    fun withTheLicenceTheForegroundIsOneAnalyticsSession() {
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertNotEquals("", sessionId)
        Thread.sleep(100) // the session's start is written on its own coroutine
        activity.pause().stop()
        assertEquals("", sessionId)
        waitUntil { sessions.size == 1 }
        assertTrue(sessions.single().endDate >= sessions.single().startDate)
    }

    @Test
    fun withoutTheLicenceNoSessionIsKept() {
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        Thread.sleep(200)
        assertEquals("", sessionId)
        assertTrue(sessions.isEmpty())
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
