package unnamed

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.KoinInitializer
import com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker
import java.util.concurrent.TimeUnit
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * Runs one small callback on [owner], selected by [kind]; the same bodies as unnamed.FunctionDispatcher's
 * ids, which cannot come into the build yet. Kind 2 declares the Android context to a starting
 * Koin application. Kind 1 is CoyoApplication's tracking switch: tracking on uploads the tracked
 * time every minute on a connected network (WorkManager runs periodic work at most every 15 minutes),
 * tracking off cancels that work.
 */
class OwnerCallback(private val owner: Any?, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        2 -> {
            owner as KoinInitializer
            p1 as KoinApplication
            p1.modules(emptyList())
            // Without a context or an application context only the empty module list is registered.
            owner.context?.applicationContext?.let { p1.androidContext(it) }
            Unit
        }
        1 -> {
            owner as CoyoApplication
            p1 as Boolean
            if (p1) {
                val delegate = owner.workManagerDelegate
                val constraints = Constraints(NetworkType.CONNECTED, false, false, false, true, -1L, -1L, emptySet())
                // Repeat interval and flex are both one minute.
                val workRequest = PeriodicWorkRequest.Builder(AnalyticsTrackingWorker::class.java, 1L, TimeUnit.MINUTES, 1L, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .addTag("TimeTrackingWorker")
                    .build()
                // The unique work name must match the one cancelled below.
                WorkManager.getInstance(delegate.context).enqueueUniquePeriodicWork("TimeTrackingWorker", ExistingPeriodicWorkPolicy.UPDATE, workRequest)
            } else {
                WorkManager.getInstance(owner.applicationContext).cancelUniqueWork("TimeTrackingWorker")
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
