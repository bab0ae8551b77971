/*
 * Starts the real CoyoApplication under Robolectric and checks what its start sets up. That covers
 * the log tree planted in Timber, the Koin graph holding the application context and shared
 * definitions, and the unique periodic work enqueued with WorkManager with its constraints. It
 * also covers the worker factory and the syncs that a signed-in user's start runs against a
 * NetworkFixture backend. Some tests call onCreate again to see how a second start changes work
 * already queued. After each test the Timber trees are uprooted and Koin is stopped, so the next
 * start registers everything afresh.
 */
package com.quaranix.messenger.android

import android.content.Context
import app.network.NetworkFixture
import model.ChannelRead
import app.data.repository.SubmitDataSource
import app.data.repository.SubmitRepository
import app.timeline2.TimelineItemsFetcher
import datastore.SharedDataStore
import androidx.test.core.app.ApplicationProvider
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker
import com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker
import com.quaranix.messenger.android.io.network.FileTransferWorker
import com.quaranix.messenger.android.io.network.SessionCheckWorker
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

/** The start as Android does it: the manifest's application with its onCreate, and its Koin provider. */
@RunWith(RobolectricTestRunner::class)
class CoyoApplicationTest {
    private val app = ApplicationProvider.getApplicationContext<Context>() as CoyoApplication
    private val workManager = WorkManager.getInstance(app)

    @After
    fun stop() {
        Timber.uprootAll()
        stopKoin()
    }

    @Test
    fun startsKoinWithTheApplicationAndPlantsTheLog() {
        assertTrue(app.loggingHelper.tree in Timber.forest())
        // Koin was started by the provider before onCreate (ProvidedCoyoApplication).
        assertSame(app, GlobalContext.get().get<Context>())
        // The modules' definitions, as the code asks for them (the submit repository over the
        // timeline fetcher, its Ktor client and the shared data store).
        val submit = GlobalContext.get().get<SubmitDataSource>()
        assertTrue(submit is SubmitRepository)
        // assertSame shows that Koin's data store and the fetcher's data store are one instance,
        // not a new one per request.
        assertSame(GlobalContext.get().get<SharedDataStore>(), GlobalContext.get().get<TimelineItemsFetcher>().sharedDataStore)
    }

    @Test
    fun schedulesTheStorageCleanupOnIdleWithBattery() {
        val cleanup = workManager.getWorkInfosForUniqueWork("StorageCleanupWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, cleanup.state)
        assertTrue("StorageCleanupWorker" in cleanup.tags)
        // PeriodicityInfo takes the repeat interval and the flex interval, and both are four hours
        // here.
        assertEquals(WorkInfo.PeriodicityInfo(TimeUnit.HOURS.toMillis(4), TimeUnit.HOURS.toMillis(4)), cleanup.periodicityInfo)
        assertTrue(cleanup.constraints.requiresDeviceIdle() && cleanup.constraints.requiresBatteryNotLow())
    }

    @Test
    fun schedulesTheSessionCheckWithANetwork() {
        val check = workManager.getWorkInfosForUniqueWork("SessionCheckWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, check.state)
        assertEquals(TimeUnit.HOURS.toMillis(8), check.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(androidx.work.NetworkType.CONNECTED, check.constraints.requiredNetworkType)
    }

    @Test
    fun runsTheTimeTrackingWorkWhileTheTenantHasTheAnalyticsLicence() {
        // The analytics licence flag, read as a settable preference that defaults to false. Each
        // later onCreate reads what set stored.
        val licence = app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false)
        licence.set(true)
        app.onCreate()
        // The states are read anew on each call, since the second onCreate changes the work
        // already queued under this name.
        val states = { workManager.getWorkInfosForUniqueWork("TimeTrackingWorker").get().map { it.state } }
        // Polled rather than read once, so the assert tolerates the change landing after onCreate
        // returns.
        waitFor { states() == listOf(WorkInfo.State.ENQUEUED) }

        licence.set(false)
        app.onCreate()
        waitFor { states() == listOf(WorkInfo.State.CANCELLED) }
    }

    /**
     * Polls check every 20 ms for up to 10 seconds, then asserts it once more, so a timeout fails
     * on the final state.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(check())
    }

    @Test
    fun cancelsTheFeedbackReminderForAnotherPackage() {
        // A one-hour reminder queued with KEEP before the restart. The test then needs onCreate to
        // cancel the work stored under this unique name, looked up by the request's id.
        val reminder = PeriodicWorkRequest.Builder(FeedbackReminderWorker::class.java, 1, TimeUnit.HOURS).build()
        // result.get() waits until the enqueue is stored, so the following onCreate sees the
        // reminder.
        workManager.enqueueUniquePeriodicWork("FeedbackReminderWorker", ExistingPeriodicWorkPolicy.KEEP, reminder).result.get()

        app.onCreate()

        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(reminder.id).get()!!.state)
    }

    @Test
    fun makesEachWorkerWithTheAppsWorkerFactoryFromTheGraph() {
        // Each worker class must come out of the application's own WorkManager configuration
        // factory as an instance of that class.
        for (type in listOf(FeedbackReminderWorker::class.java, AnalyticsTrackingWorker::class.java,
                FileTransferWorker::class.java, StorageCleanupWorker::class.java, SessionCheckWorker::class.java)) {
            val worker = TestListenableWorkerBuilder.from(app, type)
                .setWorkerFactory(app.workManagerConfiguration.workerFactory).build()
            assertTrue(type.isInstance(worker))
        }
        // The application's fields come from its one graph.
        val graph = app.component as app.di2.AppComponent2
        // The application's sharedPrefsStorage must be the very object that the graph's provider
        // returns.
        assertSame(graph.sharedPrefsStorage.get(), app.sharedPrefsStorage)
    }

    @Test
    fun syncsPermissionsReactionsProfileSchemaSendsChannelReadsAndLoadsPreviewFormatsForASignedInUser() {
        val fixture = NetworkFixture()
        try {
            // loadStarted is checked false before the restart, so the later format load is known
            // to come from this onCreate.
            assertFalse(app.previewManager.loadStarted.get())
            fixture.backend.previewFormats = mapOf("application/pdf" to listOf("png"))
            fixture.backend.grantPermissions(fixture.userId, setOf("CREATE_TIMELINE_ITEM"))
            fixture.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
            fixture.backend.profileSections += mapOf("name" to "work", "order" to 1, "fields" to listOf(mapOf("name" to "department", "type" to "TEXT")))
            fixture.signIn(app.sharedPrefsStorage)

            // Started again with the network up, as a new process of the signed-in user.
            app.initialized = false
            // With initialized reset, the test application's onCreate reinstalls the backend
            // network and restarts Koin before the app's own start runs.
            app.onCreate()

            fixture.waitFor { app.previewManager.formats == fixture.backend.previewFormats }
            fixture.waitFor { app.sharedPrefsStorage.getGlobalPermissions() == setOf("CREATE_TIMELINE_ITEM") }
            // The settings sync stores the tenant's profile schema, which the contact screens read.
            fixture.waitFor { "department" in app.sharedPrefsStorage.getProfileFields() }
            // The reactions on offer turn the reactions on.
            fixture.waitFor { base.FeatureManager(app.sharedPrefsStorage).isReactionsEnabled() }
            // Reads go out five at a time.
            repeat(5) { app.channelReadSender.readSubject.onNext(ChannelRead("channel$it", fixture.userId)) }
            // Waiting for channel4's read, the fifth and last one sent, checks that the whole
            // batch reached the backend.
            fixture.waitFor { fixture.userId in fixture.backend.readsOf("channel4") }
        } finally {
            // Runs even when an assert fails, so the fixture does not outlive the test.
            fixture.stop()
        }
    }
}
