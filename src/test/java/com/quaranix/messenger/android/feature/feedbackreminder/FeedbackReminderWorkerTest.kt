/*
 * Runs FeedbackReminderWorker through TestListenableWorkerBuilder. The factory maps the worker's
 * class name to an assisted factory that injects prefs, FeedbackReminderLogic, an enabled crash
 * proxy, an OkHttp client that rewrites every host to the test backend, and a cache directory. A
 * successful run unpacks a zipped card into that directory and posts a notification whose tap
 * opens FeedbackCultureCardsActivity. A failed download makes doWork throw, and the exception is
 * recorded. DateTimeUtils fixes the clock for a test and is reset to the system clock in stop.
 */
package com.quaranix.messenger.android.feature.feedbackreminder

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import app.di.MediaCacheProvider
import app.di.WorkerAssistedFactory
import app.prefs.shared.SharedPrefsStorage
import backend.Backend
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quaranix.messenger.android.io.network.UnsuccessfulRequestException
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.Moshi
import crash.CrashProxyState
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import notification.NotificationHelper
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reminder.FeedbackReminderLogic
import utils.IoUtils

@RunWith(RobolectricTestRunner::class)
class FeedbackReminderWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Backend().start()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("reminder", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    /**
     * The proxy is enabled, so reported exceptions reach the Crashlytics instance whose
     * recordedExceptions the failure test reads.
     */
    private val crashProxy = CrashProxyState(FirebaseCrashlytics()).apply { isEnabled = true }

    // The culture cards URL names an outside file host: this client sends it to the stand-in on loopback instead.
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder().host(Backend.HOST).build()).build())
    }.build()
    /**
     * Cards are unpacked into a "cards" folder under the app's cache directory.
     */
    private val cacheDir = File(context.cacheDir, "cards").path
    private val factory = MediaCacheProvider(mapOf(
        FeedbackReminderWorker::class.java.name to Provider {
            WorkerAssistedFactory { c, p ->
                FeedbackReminderWorker(c, p, prefs, FeedbackReminderLogic(), IoUtils(), crashProxy, client, cacheDir, NotificationHelper())
            }
        },
    ))

    @After
    fun stop() {
        backend.stop()
        DateTimeUtils.setCurrentMillisSystem()
    }

    /**
     * doWork suspends, so runBlocking waits for the result here. An exception from the worker
     * reaches the caller, which the failure test relies on.
     */
    private fun run() = runBlocking {
        TestListenableWorkerBuilder.from(context, FeedbackReminderWorker::class.java).setWorkerFactory(factory).build().doWork()
    }

    /**
     * Builds a zip with one entry. Closing the stream through use finishes the archive before its
     * bytes are read.
     */
    private fun zip(name: String, text: String) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()) }
    }.toByteArray()

    @Test
    fun unpacksTheCardsAndRemindsOnAWorkdayMorning() {
        // The notification permission is granted so the worker's notification is posted and can be
        // found.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        backend.putPublicLink("00000000-0000-0000-0000-000000000000", zip("agile.jpg", "card"))
        prefs.rxPreferences.getInteger("key_feedback_reminder_frequency").set(4)
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 3, 4, 10, 0).millis) // a Wednesday

        assertEquals(Result.success(), run())

        // The entry is written into cacheDir under its own name, with the same content.
        assertEquals("card", File(cacheDir, "agile.jpg").readText())
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(context.getString(R.string.feedback_notification_title), posted.extras.getString(Notification.EXTRA_TITLE))

        // A tap opens the culture cards, one per card image; the close button leaves them.
        val screen = Robolectric.buildActivity(FeedbackCultureCardsActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        val cards = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The screen shows one item for each name in cardImageNames, whatever number of images the
        // zip held.
        assertEquals(FeedbackReminderWorker.cardImageNames.size, cards.adapter!!.itemCount)
        screen.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFailedDownloadStopsTheRunAndIsReported() {
        assertThrows(UnsuccessfulRequestException::class.java) { run() }
        assertEquals(listOf(UnsuccessfulRequestException), crashProxy.crashlytics.recordedExceptions)
    }
}
