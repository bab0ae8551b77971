package unnamed

import com.quaranix.messenger.android.KoinInitializer
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * Runs one small callback on [owner], selected by [kind]; the same bodies as unnamed.FunctionDispatcher's
 * ids, which cannot come into the build yet. Kind 2 declares the Android context to a starting
 * Koin application. Kind 1 (CoyoApplication's tracking switch) has no caller in the build yet:
 * its caller, app.messaging.PermissionResultCheck, is missing.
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
        else -> throw IllegalArgumentException("kind $kind")
    }
}
