package com.quaranix.messenger.android

import app.prefs.shared.SharedPrefsStorage
import ca.c_2
import ca.d_2
import ca.e_2
import ca.u_2
import ch.p_2
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker
import com.quaranix.messenger.android.io.network.SessionCheckWorker
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker
import da.c0_2
import h0.s_2
import app.di2.AppDefaults
import app.di2.AppDefaultsHolder
import app.di2.BaseApplication
import ig.SocialReactionsRepository
import java.util.concurrent.TimeUnit
import jg.SocialReactionsRepositoryImpl
import jo.Logging
import kotlin.random.Random
import kotlinx.coroutines.launch
import app.support2.SharedDefaults
import app.imageloading.TimberLogging
import tq.f_2
import app.core.ActivityLifecycleTracker2
import unnamed.OwnerCallback
import app.channel.ChannelCoroutineScope
import app.channel.ChannelReadSender
import app.channel.UnsentMessageObserver
import app.messaging.ContextHolder
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.PermissionCheck
import app.messaging.PermissionResultCheck
import app.messaging.PreviewLoader
import app.messaging.PreviewManager
import app.messaging.SettingsSync
import xq.d0_2

open class CoyoApplication : BaseApplication(), d_2 {

    internal lateinit var logging: Logging
    internal lateinit var coyoActivityLifeCycle: ActivityLifecycleTracker2
    internal lateinit var sharedPrefsStorage: SharedPrefsStorage
    internal lateinit var messageSender: ChannelCoroutineScope
    internal lateinit var channelReadSender: ChannelReadSender
    internal lateinit var previewManager: PreviewManager
    internal lateinit var settingsManager: FirebaseDataService
    internal lateinit var socialReactionsRepository: SocialReactionsRepository
    internal lateinit var permissionManager: OnboardRepository
    lateinit var workManagerDelegate: ContextHolder
    lateinit var mediaCache: h6.a_2

    init {
        // Set in the constructor, so instance is readable before onCreate, including from content
        // providers, which are created before Application.onCreate.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        p_2.j(this)

        e_2(
            c_2().apply {
                b = 4
            }
        )

        registerActivityLifecycleCallbacks(coyoActivityLifeCycle)

        // Plant the logging tree into Timber
        val tree = (logging as TimberLogging).tree
        // A tree identical to hz.c_2.a is rejected, since planting it into itself would make each
        // log call dispatch back to itself.
        require(tree !== hz.c_2.a) { "Cannot plant Timber into itself." }
        val trees = hz.c_2.b
        // The add and the array snapshot share one lock, so the array always matches the list for
        // readers that iterate without locking.
        synchronized(trees) {
            trees.add(tree)
            hz.c_2.c = trees.toTypedArray()
        }

        // The companion init has already set s_2.c at class load; it keeps that value until it is
        // replaced here.
        s_2.c = AppDefaultsHolder(0, AppDefaults(0))

        messageSender.launch(block = UnsentMessageObserver(messageSender, null))

        val channelReads: mq.c_2 = synchronized(channelReadSender) {
            d0_2(channelReadSender.subject, 0)
        }
        val ignore = f_2.d
        channelReads.f(er.c_2(ignore, ignore))

        if (previewManager.settings.isEnabled()) {
            // getAndSet lets only the first caller start the loader, even if this path runs again.
            if (!previewManager.started.getAndSet(true)) {
                previewManager.job = previewManager.launch(block = PreviewLoader(previewManager, null))
            }
            if (previewManager.previews.isEmpty()) {
                previewManager.refresh()
            }
            // Fails when the preview job was never started
            previewManager.job
        }

        settingsManager.start()
        (socialReactionsRepository as SocialReactionsRepositoryImpl).start()
        settingsManager.launch(settingsManager.coroutineContext, block = SettingsSync(settingsManager, null))

        permissionManager.launch(block = PermissionCheck(permissionManager, null))
        permissionManager.launch(block = PermissionResultCheck(permissionManager, OwnerCallback(this, 1), null))

        // Cancel the model sync work
        workManagerDelegate.let {
            val workManager = c0_2.k0(applicationContext)
            workManager.Z.a(ma.b_2(workManager, "ModelSyncer", 1))
        }

        workManagerDelegate.run {
            // Built with a 4-hour repeat and a 4-hour flex. The same string serves as the tag and
            // as the enqueue name below.
            val storageCleanup = ca.d0_2(StorageCleanupWorker::class.java, 4, TimeUnit.HOURS, 4, TimeUnit.HOURS)
                .f(
                    ca.g_2(ca.v_2.NOT_REQUIRED, false, true, true, false, -1L, -1L, emptySet())
                ).a("StorageCleanupWorker").b()

            c0_2.k0(context).i0("StorageCleanupWorker", storageCleanup)
        }

        workManagerDelegate.run {
            // Built with an 8-hour repeat and a 23-hour flex, with delays set in milliseconds.
            val sessionCheck =
                ca.d0_2(SessionCheckWorker::class.java, 8, TimeUnit.HOURS, 23, TimeUnit.HOURS)
                    .f(
                        ca.g_2(ca.v_2.CONNECTED, false, false, false, true, -1L, -1L, emptySet())
                    ).a("SessionCheckWorker").e(TimeUnit.MILLISECONDS).b()

            c0_2.k0(context).i0("SessionCheckWorker", sessionCheck)
        }

        // Feedback reminders are scheduled only for this app package, otherwise they are cancelled
        val packageName = sharedPrefsStorage.getAppPackage()
        if (packageName == "core.haiilo.app") {
            c0_2.k0(this).run {
                val feedbackReminder = ca.d0_2(FeedbackReminderWorker::class.java)
                // 60 minutes is 3,600,000 ms, above the 900,000 ms floor, so the warning is not
                // logged and both values stay 3,600,000.
                val repeatInterval = TimeUnit.MINUTES.toMillis(60)
                if (repeatInterval < 900000L) {
                    u_2.d().g(la.q_2.u, "Interval duration lesser than minimum allowed value; Changed to 900000")
                }
                feedbackReminder.c.e(repeatInterval.coerceAtLeast(900000L), repeatInterval.coerceAtLeast(900000L))

                val taggedReminder = feedbackReminder.f(
                    ca.g_2(ca.v_2.NOT_REQUIRED, false, false, true, false, -1L, -1L, emptySet())
                ).a("FeedbackReminderWorker")

                // Random initial delay between 30 seconds and 30 minutes
                val duration = Random.nextLong(30L..1800L)
                // For example, a draw of 600 gives a 600,000 ms initial delay.
                taggedReminder.c.g = TimeUnit.SECONDS.toMillis(duration)
                // Guards currentTimeMillis plus the delay against Long overflow. With at most
                // 1,800,000 ms it always passes.
                require(Long.MAX_VALUE - System.currentTimeMillis() > taggedReminder.c.g) {
                    "The given initial delay is too large and will cause an overflow!"
                }

                i0("FeedbackReminderWorker", taggedReminder.b())
            }
        } else {
            c0_2.k0(this).run {
                Z.a(ma.b_2(this, "FeedbackReminderWorker", 1))
            }
        }
    }

    companion object {
        /**
         * Reading this before the constructor has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CoyoApplication

        init {
            s_2.c = SharedDefaults.a
        }
    }
}
