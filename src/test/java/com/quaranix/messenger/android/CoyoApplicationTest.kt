package com.quaranix.messenger.android

import android.content.Context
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
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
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
        // Robolectric installs no manifest provider: it is created here as Android creates it.
        Robolectric.setupContentProvider(KoinInitializer::class.java, "com.quaranix.winside.engage.android.koin")
        assertSame(app, GlobalContext.get().get<Context>())
        // The modules' definitions, as the code asks for them (the submit repository over the
        // timeline fetcher, its Ktor client and the shared data store).
        val submit = GlobalContext.get().get<SubmitDataSource>()
        assertTrue(submit is SubmitRepository)
        assertSame(GlobalContext.get().get<SharedDataStore>(), GlobalContext.get().get<TimelineItemsFetcher>().sharedDataStore)
    }

    @Test
    fun schedulesTheStorageCleanupOnIdleWithBattery() {
        val cleanup = workManager.getWorkInfosForUniqueWork("StorageCleanupWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, cleanup.state)
        assertTrue("StorageCleanupWorker" in cleanup.tags)
        assertEquals(WorkInfo.PeriodicityInfo(TimeUnit.HOURS.toMillis(4), TimeUnit.HOURS.toMillis(4)), cleanup.periodicityInfo)
        assertTrue(cleanup.constraints.requiresDeviceIdle() && cleanup.constraints.requiresBatteryNotLow())
    }

    @Test
    fun cancelsTheFeedbackReminderForAnotherPackage() {
        val reminder = PeriodicWorkRequest.Builder(FeedbackReminderWorker::class.java, 1, TimeUnit.HOURS).build()
        workManager.enqueueUniquePeriodicWork("FeedbackReminderWorker", ExistingPeriodicWorkPolicy.KEEP, reminder).result.get()

        app.onCreate()

        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(reminder.id).get()!!.state)
    }

    @Test
    fun makesTheFeedbackReminderWithTheAppsWorkerFactory() {
        val worker = TestListenableWorkerBuilder.from(app, FeedbackReminderWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory).build()
        assertTrue(worker is FeedbackReminderWorker)
    }
}
