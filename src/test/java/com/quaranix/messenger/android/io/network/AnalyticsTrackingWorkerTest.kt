/*
 * Runs the analytics worker against a test backend and checks what it uploads and what it keeps.
 * The fixture supplies the API, the preferences and the sign-in. Time tracking records sessions,
 * and the event repository feeds both the analytics client and the Room table of stored contexts.
 * Each test signs in or stays signed out, queues data, runs the worker once, and then inspects the
 * backend and the local stores. A successful run empties the local stores, and a failed run leaves
 * them in place.
 */
package com.quaranix.messenger.android.io.network

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.room.Room
import app.core.AnalyticsTracker
import app.timeline.tracking.AnalyticsContext
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType
import com.quaranix.messenger.android.io.model.send.AnalyticsEventType
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import app.network.NetworkFixture
import app.timetracking.TimeTrackingRepository
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AnalyticsEventRepository

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackingWorkerTest {
    private val fixture = NetworkFixture()
    private val timeTracking = TimeTrackingRepository(fixture.api, Dispatchers.IO)
    private val mixpanel = MixpanelAPI()
    /**
     * The database is in memory and allows main-thread queries, so tests can read and write it
     * directly from runBlocking. It is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(fixture.context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The tracker gets Dispatchers.Unconfined, which starts its coroutines at once on the calling
     * thread.
     */
    private val events = AnalyticsEventRepository(AnalyticsTracker(fixture.prefs, FeatureManager(fixture.prefs), Dispatchers.Unconfined, mixpanel),
        db.analyticsDao(), fixture.prefs, fixture.api)

    @After
    fun stop() {
        db.close()
        fixture.stop()
    }

    /**
     * Builds the worker through a factory so it receives the same repositories the test fills. It
     * then calls doWork directly, without WorkManager scheduling.
     */
    private fun runWorker(): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder<AnalyticsTrackingWorker>(fixture.context).setWorkerFactory(object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                AnalyticsTrackingWorker(appContext, workerParameters, fixture.prefs, timeTracking, events)
        }).build().doWork()
    }

    @Test
    fun sendsTheSessionsWithTheirStartAndEndAndTheEvents() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        // commit, unlike apply, writes the license flag synchronously, so it is stored before
        // anything else runs.
        fixture.context.getSharedPreferences("net", Context.MODE_PRIVATE).edit().putBoolean("coyo_analytics_license_available", true).commit()
        // This session runs from 60 000 ms to 120 000 ms after the epoch: it starts at 00:01:00,
        // ends at 00:02:00 and lasts one minute.
        timeTracking.startSession(60_000)
        timeTracking.stopSession(120_000)
        events.trackEvent("Community View Info Screen")

        assertEquals(ListenableWorker.Result.success(), runWorker())

        val session = fixture.backend.trackedTimeOf(fixture.userId).single()
        assertEquals("1970-01-01T00:01:00.000Z", session["periodStart"])
        assertEquals("1970-01-01T00:02:00.000Z", (session["payload"] as Map<*, *>)["periodEnd"])
        // The session's length, in the form the dates go in: one minute.
        assertEquals("1970-01-01T00:01:00.000Z", (session["payload"] as Map<*, *>)["duration"])
        // After success, no session is left unsynced, no event waits in the repository, and the
        // tracked event name has reached the analytics client's flush.
        assertTrue(timeTracking.getUnsyncedTimeTracking().isEmpty())
        assertEquals(listOf("Community View Info Screen"), mixpanel.flushed.map { it.first })
        assertTrue(events.pendingEvents.isEmpty())
    }

    @Test
    fun theStoredEventsAreSentAndThenCleared() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        // This stored context has timestamp 0, which the backend receives as the epoch instant.
        db.analyticsDao().insertAll(listOf(AnalyticsContext("post-1", 0L, AnalyticsEventType.TIMELINE_ITEM, AnalyticsContextType.STREAM, "session-1")))

        assertEquals(ListenableWorker.Result.success(), runWorker())

        val sent = fixture.backend.analyticsEventsOf(fixture.userId).single()
        assertEquals("1970-01-01T00:00:00.000Z", sent["timestamp"])
        val payload = sent["payload"] as Map<*, *>
        assertEquals(listOf("session-1", "TIMELINE_ITEM", "STREAM", "post-1"), listOf("contextId", "eventType", "contextType", "payloadId").map { payload[it] })
        // Counts the rows of analytics_data directly, to show the stored contexts were removed
        // after sending.
        db.query("SELECT COUNT(*) FROM analytics_data", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun aRefusedUploadFailsTheRunAndKeepsSessionsAndEvents() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        timeTracking.startSession(0)
        timeTracking.stopSession(60_000)
        events.trackEvent("Community View Info Screen")
        // Maintenance mode makes the backend refuse the uploads.
        fixture.backend.maintenance = true

        // A refused upload returns failure rather than retry, and the session and the event both
        // stay queued.
        assertEquals(ListenableWorker.Result.failure(), runWorker())

        assertEquals(1, timeTracking.getUnsyncedTimeTracking().size)
        assertEquals(1, events.pendingEvents.size)
    }

    @Test
    fun signedOutSendsNothing() = runBlocking {
        timeTracking.startSession(0)
        timeTracking.stopSession(60_000)

        // Without a sign-in the run fails, and the finished session stays unsynced.
        assertEquals(ListenableWorker.Result.failure(), runWorker())

        assertEquals(1, timeTracking.getUnsyncedTimeTracking().size)
    }
}
