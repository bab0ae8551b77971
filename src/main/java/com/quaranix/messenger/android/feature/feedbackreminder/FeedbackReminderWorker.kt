/*
 * Runs as a background WorkManager job that downloads an archive of culture cards into the cache
 * directory, unpacks it there, and then may post a reminder notification that opens
 * FeedbackCultureCardsActivity. doWork calls downloadCultureCards before showReminderIfDue. A
 * failed download throws out of doWork, so that run never reaches the reminder. Whether a reminder
 * is posted depends on the hour, the weekday, the isDayOff checks, and a frequency read from
 * shared preferences that is combined with a random draw.
 */
package com.quaranix.messenger.android.feature.feedbackreminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.quaranix.messenger.android.io.network.UnsuccessfulRequestException
import com.quaranix.winside.engage.android.R
import crash.CrashProxyState
import io.CrashProxy
import kotlinx.coroutines.coroutineScope
import notification.NotificationHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import app.prefs.shared.SharedPrefsStorage
import reminder.FeedbackReminderLogic
import utils.IoUtils
import kotlin.random.Random

class FeedbackReminderWorker(
    context: Context,
    workerParameters: WorkerParameters,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val feedbackReminderLogic: FeedbackReminderLogic,
    private val ioUtils: IoUtils,
    private val crashProxy: CrashProxy,
    private val okHttpClient: OkHttpClient,
    private val cacheDir: String,
    private val notifier: NotificationHelper,
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result = coroutineScope {
        downloadCultureCards()
        showReminderIfDue()
    }

    @Throws(UnsuccessfulRequestException::class)
    private fun downloadCultureCards() {
        // Any exception from the request, the write or the unzip lands in the catch below and
        // leaves as UnsuccessfulRequestException. This includes the exception thrown for a
        // non-successful response.
        try {
            okHttpClient.newCall(
                Request.Builder()
                    .url(CULTURE_URL)
                    .build(),
            ).execute().use { response ->

            if (!response.isSuccessful) {
                throw UnsuccessfulRequestException
            }

            // The archive is written into cacheDir under this fixed name and then unzipped from
            // cacheDir/culture-cards.zip into cacheDir itself.
            val zipFile = "culture-cards.zip"
            ioUtils.writeToFile(zipFile, cacheDir, response.body)
            ioUtils.unzipFile(cacheDir + "/" + zipFile, cacheDir)

            return
            }
        } catch (exception: Exception) {
            // The exception reaches Crashlytics only when the proxy is enabled; either way the
            // caller gets UnsuccessfulRequestException.
            val proxy = crashProxy as CrashProxyState
            if (proxy.isEnabled) {
                proxy.crashlytics.recordException(exception)
            }
            throw UnsuccessfulRequestException
        }
    }

    private fun showReminderIfDue(): Result {
        val now = DateTime()

        with(feedbackReminderLogic) {
            // Only during working hours on weekdays, skipping the listed holidays
            if (now.hourOfDay().get() in 7 until 19) {
                // Joda numbers Monday as 1 and Sunday as 7, so weekdays (1..5) admits Monday to
                // Friday. Every isDayOff call must also return false.
                if (now.dayOfWeek in weekdays &&
                    !isDayOff(now, 1, 1) &&
                    !isDayOff(now, 1, 5) &&
                    !isDayOff(now, 3, 10) &&
                    !isDayOff(now, 31, 12) &&
                    !isDayOff(now, 24, 12) &&
                    !isDayOff(now, 25, 12) &&
                    !isDayOff(now, 26, 12)
                ) {
                    // The setting defaults to 2 when nothing has been stored.
                    val frequency: Int = sharedPrefsStorage.rxPreferences
                        .getInteger("key_feedback_reminder_frequency", 2)
                        .get()

                    // A higher frequency setting makes a reminder more likely on each run
                    val isDue = when (frequency) {
                        // Each run draws on its own. With frequency 2, nextInt(60) returns 0 to
                        // 59, so about one run in 60 posts a reminder. Frequency 1 gives one in
                        // 120, 3 gives one in 25, 4 posts every time, and 0 or any other value
                        // never posts.
                        0 -> false
                        1 -> Random.nextInt(120) == 0
                        2 -> Random.nextInt(60) == 0
                        3 -> Random.nextInt(25) == 0
                        else -> frequency == 4
                    }

                    if (isDue) {
                        val context = applicationContext
                        val notificationManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Creating the channel on every reminder is allowed: Android keeps an
                        // existing channel with this id and only updates its name and description,
                        // not its importance.
                        val channel = NotificationChannel(
                            context.getString(R.string.feedback_reminder_notification_channel_id),
                            context.getString(R.string.feedback_channel_description),
                            NotificationManager.IMPORTANCE_LOW,
                        )
                        channel.description = context.getString(R.string.feedback_channel_description)
                        channel.setShowBadge(false)
                        channel.enableLights(false)
                        notificationManager.createNotificationChannel(channel)

                        val title = context.getString(R.string.feedback_notification_title)
                        val body = context.getString(R.string.feedback_notification_body)
                        // The same resource id is both the pending intent's request code and,
                        // below, the notification id, so a new reminder replaces one that is still
                        // shown.
                        val pendingIntent = notifier.createPendingIntent(
                            context,
                            R.id.feedbackReminderNotificationId,
                            FeedbackCultureCardsActivity::class.java,
                            null,
                        )
                        val builder = notifier.createNotificationBuilder(
                            context,
                            context.getString(R.string.feedback_reminder_notification_channel_id),
                            title,
                            body,
                            pendingIntent,
                        )
                        builder.setPriority(NotificationCompat.PRIORITY_LOW)
                        builder.setSubText(context.getString(R.string.feedback_channel_description))
                        builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(body))
                        NotificationManagerCompat.from(context)
                            .notify(R.id.feedbackReminderNotificationId, builder.build())

                        // Only a posted reminder returns success; every other path falls through
                        // to Result.Failure below.
                        return Result.success()
                    }
                }
            }
        }

        return Result.Failure()
    }

    companion object {

        private const val CULTURE_URL = "https://files.example/web/public-link/00000000-0000-0000-0000-000000000000/download"

        val cardImageNames = listOf(
            "agile.jpg", "better.jpg", "feedback.jpg", "positive-mindset.jpg",
            "sustainability.jpg", "uncomplicated.jpg", "approachable.jpg", "fair.jpg",
            "motivation.jpg", "self-confidence.jpg", "trust.jpg", "unity.jpg",
        )

        val weekdays = 1..5
    }
}
