package crash

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.CrashProxy

/** Crash reporting: whether reports go out, where they go and which request paths failed. */
class CrashProxyState(val crashlytics: FirebaseCrashlytics) : CrashProxy {
    var isEnabled: Boolean = false
    val failedRequestPaths: MutableList<String> = mutableListOf()
    val reporter: FirebaseCrashlytics get() = crashlytics
}
