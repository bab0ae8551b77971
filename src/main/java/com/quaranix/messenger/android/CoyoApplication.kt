package com.quaranix.messenger.android

import app.prefs.shared.SharedPrefsStorage
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.quaranix.messenger.android.io.network.SessionCheckWorker
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker
import app.di.MediaCacheProvider
import app.di2.BaseCoyoApplication
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.random.nextLong
import app.imageloading.TimberLogging
import app.messaging.ContextHolder
import timber.log.Timber
import app.channel.ChannelReadSender
import app.channel.ChannelCoroutineScope
import app.channel.UnsentMessageObserver
import repository.SocialReactionsRepository
import jg.SocialReactionsRepositoryImpl
import app.core.ActivityLifecycleTracker2
import app.messaging.PreviewManager
import app.messaging.OnboardRepository
import app.messaging.FirebaseDataService
import app.messaging.PermissionCheck
import app.messaging.PermissionResultCheck
import app.messaging.SettingsSync
import unnamed.FunctionDispatcher
import kotlinx.coroutines.launch

/**
 * Its fields come from the app's graph ([BaseCoyoApplication]). Not started here yet (their lines are
 * in the first commit of this file): the calls ch.p_2.j(this) and h0.s_2.c = AppDefaultsHolder(...)
 * / SharedDefaults.a (unknown library statics; app.di2.AppDefaults* missing).
 */
open class CoyoApplication : BaseCoyoApplication(), Configuration.Provider {

    internal lateinit var loggingHelper: TimberLogging
    internal lateinit var activityLifecycleTracker: ActivityLifecycleTracker2
    internal lateinit var sharedPrefsStorage: SharedPrefsStorage
    internal lateinit var channelCoroutineScope: ChannelCoroutineScope
    internal lateinit var channelReadSender: ChannelReadSender
    internal lateinit var previewManager: PreviewManager
    internal lateinit var firebaseDataService: FirebaseDataService
    internal lateinit var socialReactionsRepository: SocialReactionsRepository
    internal lateinit var onboardRepository: OnboardRepository
    lateinit var workManagerDelegate: ContextHolder
    lateinit var workerFactory: MediaCacheProvider

    // WorkManager starts on demand with this configuration, so workers with extra constructor
    // arguments are made by the app's worker factory.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setMinimumLoggingLevel(4).setWorkerFactory(workerFactory).build()

    init {
        // Set in the constructor, so instance is readable before onCreate, including from content
        // providers, which are created before Application.onCreate.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        registerActivityLifecycleCallbacks(activityLifecycleTracker)

        // Plant the logging tree into Timber
        val tree = loggingHelper.tree
        Timber.plant(tree)

        channelCoroutineScope.launch { UnsentMessageObserver(channelCoroutineScope).observe() }

        val channelReads = synchronized(channelReadSender) {
            channelReadSender.readStream
        }
        channelReads.subscribe({ }, { })

        // The formats call needs a session: the preview manager has no settings switch of its own.
        if (sharedPrefsStorage.isLoggedIn()) {
            // getAndSet lets only the first caller start the loader, even if this path runs again.
            if (!previewManager.loadStarted.getAndSet(true)) {
                previewManager.loadJob = previewManager.launch { previewManager.refresh() }
            }
            if (previewManager.supportedPreviews.isEmpty()) {
                previewManager.loadSupportedPreviews()
            }
        }

        firebaseDataService.start()
        (socialReactionsRepository as SocialReactionsRepositoryImpl).start()
        firebaseDataService.launch(firebaseDataService.coroutineContext, block = SettingsSync(firebaseDataService, null))

        onboardRepository.launch(block = PermissionCheck(onboardRepository, null))
        onboardRepository.launch(block = PermissionResultCheck(onboardRepository, FunctionDispatcher(this, 1), null))

        // Cancel the model sync work
        workManagerDelegate.let {
            WorkManager.getInstance(applicationContext).cancelUniqueWork("ModelSyncer")
        }

        workManagerDelegate.run {
            // Built with a 4-hour repeat and a 4-hour flex. The same string serves as the tag and
            // as the enqueue name below.
            val storageCleanup = PeriodicWorkRequest.Builder(StorageCleanupWorker::class.java, 4, TimeUnit.HOURS, 4, TimeUnit.HOURS)
                .setConstraints(
                    Constraints(NetworkType.NOT_REQUIRED, false, true, true, false, -1L, -1L, emptySet())
                ).addTag("StorageCleanupWorker").build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork("StorageCleanupWorker", ExistingPeriodicWorkPolicy.UPDATE, storageCleanup)
        }

        workManagerDelegate.run {
            // Built with an 8-hour repeat and a 23-hour flex (the flex is capped at the interval).
            val sessionCheck =
                PeriodicWorkRequest.Builder(SessionCheckWorker::class.java, 8, TimeUnit.HOURS, 23, TimeUnit.HOURS)
                    .setConstraints(
                        Constraints(NetworkType.CONNECTED, false, false, false, true, -1L, -1L, emptySet())
                    ).addTag("SessionCheckWorker").build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork("SessionCheckWorker", ExistingPeriodicWorkPolicy.UPDATE, sessionCheck)
        }

        // Feedback reminders are scheduled only for this app package, otherwise they are cancelled
        val packageName = sharedPrefsStorage.getAppPackage()
        if (packageName == "core.haiilo.app") {
            WorkManager.getInstance(this).run {
                // 60 minutes is above the 15-minute floor, so interval and flex stay 60 minutes.
                val feedbackReminder = PeriodicWorkRequest.Builder(FeedbackReminderWorker::class.java, 60, TimeUnit.MINUTES)

                val taggedReminder = feedbackReminder.setConstraints(
                    Constraints(NetworkType.NOT_REQUIRED, false, false, true, false, -1L, -1L, emptySet())
                ).addTag("FeedbackReminderWorker")

                // Random initial delay between 30 seconds and 30 minutes
                val duration = Random.nextLong(30L..1800L)
                // For example, a draw of 600 gives a 600,000 ms initial delay.
                taggedReminder.setInitialDelay(duration, TimeUnit.SECONDS)

                enqueueUniquePeriodicWork("FeedbackReminderWorker", ExistingPeriodicWorkPolicy.UPDATE, taggedReminder.build())
            }
        } else {
            WorkManager.getInstance(this).cancelUniqueWork("FeedbackReminderWorker")
        }
    }

    companion object {
        /**
         * Reading this before the constructor has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CoyoApplication
    }
}
