/*
 * Hooks background sync, service binding and analytics sessions into activity lifecycle callbacks,
 * each override running after the base tracker's own handling. A pause that leaves the app out of
 * the foreground arms a three-second delayed refresh kept in subscription, and a later resume
 * cancels it or, if it is already disposed, refreshes at once. Resume also lazily creates the
 * upload actor and the pending-upload stream on fileUploader. Start and stop compare the base
 * class's counters to open and close a session, with wasChangingConfigs carrying a
 * configuration-change stop over to the next start.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.channel.ChannelActivity
import media.MediaPlaybackServiceStarter as CommunityInsertAdapter
import services.WebSocketServiceStarter as CommunityQueryContext
import app.messaging.ServiceRepository
import app.messaging.SessionProvider
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.ChannelFactory
import app.timetracking.TimeTrackingRepository
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import com.quaranix.messenger.android.io.network.WebSocketService
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ActivityLifecycleTracker2(
    private val serviceStarter: CommunityQueryContext,
    private val scheduler: Scheduler,
    private val activeChannel: TextHolder,
    private val modelSyncer: SessionProvider,
    private val fileUploader: ServiceRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val timeTrackingRepository: TimeTrackingRepository,
    private val uniqueable: CommunityFlowQuery,
    private val mediaPlaybackServiceStarter: CommunityInsertAdapter
) : ActivityLifecycleTracker() {

    /**
     * Written only in onActivityStopped and read by the next onActivityStarted, so a restart after
     * rotation opens no new session.
     */
    private var wasChangingConfigs = false
    /**
     * Starts disposed, so the first resume counts as having no delayed refresh armed and syncs at
     * once when logged in.
     */
    private var subscription: Disposable = Disposables.disposed()

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        if (activity is ChannelActivity) {
            activeChannel.text = ChannelFactory.create().id
        }

        if (!isInForeground()) {
            // The 3-second delay on the injected scheduler lets a quick return to the app cancel
            // the sync; errors are only logged.
            val schedule = Completable.timer(3, TimeUnit.SECONDS, scheduler).subscribe({
                modelSyncer.refresh()
                modelSyncer.launch(block = app.messaging.RunPendingTask(modelSyncer))
            }, Timber::w)
            subscription = schedule
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // This runs before the cancel below, so a resume that cancels an armed timer does not also
        // refresh immediately; only an already disposed subscription, including the initial one,
        // triggers this.
        if (subscription.isDisposed && sharedPrefsStorage.isLoggedIn()) {
            modelSyncer.refresh()
            modelSyncer.launch(block = app.messaging.RunPendingTask(modelSyncer))
        }
        if (activity is ChannelActivity) {
            activeChannel.text = activity.channelId
        }
        if (isInForeground() && !subscription.isDisposed) {
            subscription.dispose()
        }
        if (serviceStarter.featureManager.isEnabled()) {
            // Start and Bind Service
            val context = serviceStarter.context
            serviceStarter.isBound = context.bindService(Intent(
                context,
                WebSocketService::class.java
            ), serviceStarter, Context.BIND_AUTO_CREATE)
        }
        if (fileUploader.uploadActor == null) {
            // Created once; the unlimited channel lets senders enqueue without suspending while
            // this loop handles uploads one at a time in arrival order.
            fileUploader.uploadActor = fileUploader.actor(capacity = Channel.UNLIMITED) {
                for (upload in channel) {
                    app.messaging.pendingCleanupCoroutine(fileUploader, fileUploader.errorHandler, upload, null)
                }
            }
        }
        if (fileUploader.uploadJob == null) {
            // Also created once; pending uploads are read on the io scheduler and each emission
            // goes to onPendingUploads, with errors sent to errorHandler.
            fileUploader.uploadJob = fileUploader.dataSources.uploadRepository.getPendingUploads()
                .subscribeOn(fileUploader.ioScheduler)
                .doOnNext { fileUploader.onPendingUploads(it) }
                .doOnError { fileUploader.errorHandler.handle(it) }
                .subscribe()
        }
        val context = mediaPlaybackServiceStarter.context
        val intent = Intent(context, MediaPlaybackService::class.java)
        // Unlike the WebSocket binding, this runs on every resume with no feature check and no
        // stored result.
        context.bindService(intent, mediaPlaybackServiceStarter, Context.BIND_AUTO_CREATE)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (!sharedPrefsStorage.isCoyoAnalyticsLicenseAvailable()) return
        // The counters are read after super has run; a difference of one means exactly one
        // activity is started and not yet stopped.
        if (startedCount.get() - stoppedCount.get() == 1 && !wasChangingConfigs) {
            // App got into the foreground
            val newSessionId = uniqueable.generate()
            sharedPrefsStorage.settings.getString("KEY_COYO_ANALYTICS_SESSION_ID", "").set(newSessionId)
            // The time is taken before launching, so the recorded start is the transition moment,
            // not when the coroutine runs.
            val timeStart = System.currentTimeMillis()
            timeTrackingRepository.launch {
                timeTrackingRepository.startSession(timeStart)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        if (!sharedPrefsStorage.isCoyoAnalyticsLicenseAvailable()) return
        // A stop for a configuration change ends no session; its flag is kept for the next start.
        wasChangingConfigs = activity.isChangingConfigurations
        // Example: the last activity stopped by rotation gives a difference of 0 but
        // wasChangingConfigs true, so the session stays open.
        val isAppInBackground = startedCount.get() - stoppedCount.get() == 0 && !wasChangingConfigs
        if (isAppInBackground) {
            // App got into the background
            sharedPrefsStorage.settings.getString("KEY_COYO_ANALYTICS_SESSION_ID", "").set("")
            val timeStopped = System.currentTimeMillis()
            timeTrackingRepository.launch {
                timeTrackingRepository.stopSession(timeStopped)
            }
        }
    }
}
