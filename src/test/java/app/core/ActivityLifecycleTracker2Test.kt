/*
 * Tests the lifecycle tracker that the application registers by driving plain activities under
 * Robolectric against the application's shared graph. The sign-in tests pair a NetworkFixture
 * backend with the app's settings and start an activity. They then poll the app's database until
 * the resumed app has synced channels, connected the socket service and stored a pushed message,
 * or uploaded a queued file. The analytics tests set the licence flag and read the session id and
 * the unsynced time-tracking rows through two getters that re-read on every access. stopKoin runs
 * after each test so the next application instance can start its container again.
 */
package app.core

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import android.content.ComponentName
import app.network.NetworkFixture
import backend.StompBroker
import com.quaranix.messenger.android.io.network.WebSocketService
import org.robolectric.Shadows.shadowOf
import services.WebSocketServiceStarter
import app.timetracking.TimeTrackingRepository
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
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
    /**
     * The graph's providers hand out values that each test casts to the type it needs.
     */
    private val graph = app.component as AppComponent2
    /**
     * This is a getter, so each read sees the current setting. The empty default is what the tests
     * expect while no session runs.
     */
    private val sessionId get() = app.sharedPrefsStorage.settings.getString("KEY_COYO_ANALYTICS_SESSION_ID", "").get()
    /**
     * runBlocking lets the test thread call the suspending query. Because the value is re-read on
     * each access, waitUntil can see rows written later.
     */
    private val sessions get() = runBlocking { (graph.timeTrackingRepository.get() as TimeTrackingRepository).getUnsyncedTimeTracking() }

    @After
    fun stop() = stopKoin()

    @Test
    fun aSignedInResumeStoresTheChannelsFromTheServer() {
        // Each test makes its own fixture and stops it in finally, so the backend is released even
        // when an assertion fails.
        val fixture = NetworkFixture()
        try {
            // The channel's only member is the signed-in user. This is what the server returns
            // when the app syncs after the resume.
            fixture.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
            fixture.signIn(app.sharedPrefsStorage)
            // setup runs create, start and resume. The resume is the callback the tracker acts on.
            Robolectric.buildActivity(Activity::class.java).setup()
            val db = graph.coyoDatabase.get() as CoyoDatabase
            // The sync finishes off the test thread, so the row is polled rather than checked
            // once.
            fixture.waitFor {
                db.openHelper.readableDatabase.query("SELECT id FROM channel WHERE id = ?", arrayOf("c1")).use { it.count == 1 }
            }
        } finally {
            fixture.stop()
        }
    }

    @Test
    fun aSignedInResumeBindsTheSocketServiceWhichStoresAPushedMessage() {
        val fixture = NetworkFixture()
        val broker = StompBroker(fixture.backend)
        try {
            fixture.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
            fixture.signIn(app.sharedPrefsStorage)
            // Robolectric binds without creating the service: it is created here, as the first bind creates it.
            val service = Robolectric.buildService(WebSocketService::class.java).create().get()
            // From here on, binding to WebSocketService hands back this instance's binder, so the
            // starter's bind reaches it.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), service.onBind(null))
            Robolectric.buildActivity(Activity::class.java).setup()
            val db = graph.coyoDatabase.get() as CoyoDatabase
            // The push below waits until the starter holds this exact instance and the broker
            // counts three subscriptions for the user.
            fixture.waitFor { (graph.webSocketServiceStarter.get() as WebSocketServiceStarter).service === service && broker.subscriptionsOf(fixture.userId).size == 3 }
            // Waiting for the channel row as well means the message arrives only after its channel
            // is stored.
            fixture.waitFor { db.openHelper.readableDatabase.query("SELECT id FROM channel WHERE id = 'c1'").use { it.count == 1 } }

            broker.messageCreated(fixture.userId, mapOf("id" to "m1", "channelId" to "c1", "message" to "hi", "created" to 1000, "contact" to mapOf("id" to fixture.userId)))
            fixture.waitFor { db.openHelper.readableDatabase.query("SELECT message FROM message WHERE id = 'm1'").use { it.moveToFirst() && it.getString(0) == "hi" } }
            // The service was created by hand, so it is also destroyed by hand.
            service.onDestroy()
        } finally {
            fixture.stop()
        }
    }

    @Test
    fun aResumeUploadsTheQueuedFiles() {
        val fixture = NetworkFixture()
        try {
            fixture.signIn(app.sharedPrefsStorage)
            // The five bytes written here match the size 5L given in the queued row.
            val file = java.io.File(app.cacheDir, "note.txt").apply { writeText("hello") }
            val db = graph.coyoDatabase.get() as CoyoDatabase
            // The insert runs on its own thread and is joined, because Room refuses queries on the
            // main thread unless told otherwise.
            kotlin.concurrent.thread { db.fileUploadDao().insert(AttachmentUpload("u1", null, android.net.Uri.fromFile(file).toString(), "note.txt", "text/plain", 5L, 1L, null, UploadState.QUEUED, false)) }.join()
            Robolectric.buildActivity(Activity::class.java).setup()
            fixture.waitFor {
                // The upload counts as done only when its state is UPLOADED and a server id has
                // been stored.
                db.openHelper.readableDatabase.query("SELECT serverUid FROM file_upload WHERE id = 'u1' AND uploadState = 'UPLOADED'").use { it.moveToFirst() && !it.isNull(0) }
            }
        } finally {
            fixture.stop()
        }
    }

    @Test
    fun withTheLicenceTheForegroundIsOneAnalyticsSession() {
        // The licence flag is what lets the tracker keep analytics sessions at all.
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertNotEquals("", sessionId)
        Thread.sleep(100) // the session's start is written on its own coroutine
        // Pausing and stopping the only activity sends the app to the background. That clears the
        // id and writes exactly one time-tracking row, whose end is not before its start.
        activity.pause().stop()
        assertEquals("", sessionId)
        waitUntil { sessions.size == 1 }
        assertTrue(sessions.single().endDate >= sessions.single().startDate)
    }

    @Test
    fun aRotationKeepsTheSession() {
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val started = sessionId
        // recreate tears the activity down and builds it again. An unchanged id with no stored row
        // shows that a configuration change does not end the session.
        activity.recreate()
        Thread.sleep(200)
        assertEquals(started, sessionId)
        assertTrue(sessions.isEmpty())
    }

    @Test
    fun withoutTheLicenceNoSessionIsKept() {
        // Without the flag, a full foreground and background round leaves neither an id nor a row.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        Thread.sleep(200)
        assertEquals("", sessionId)
        assertTrue(sessions.isEmpty())
    }

    /**
     * Polls every 20 ms and fails with an IllegalStateException reading "timed out" once 5 seconds
     * have passed.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
