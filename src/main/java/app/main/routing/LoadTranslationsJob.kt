/*
 * Asks the activity's translations repository to load, with StartupAction index 1 as the
 * data-ready callback. Any exception thrown by the load call is logged, and it is reported only
 * when the crash proxy is enabled.
 */
package app.main.routing

import com.quaranix.messenger.android.feature.main.MainActivity
import crash.CrashProxyState
import timber.log.Timber

fun loadTranslations(activity: MainActivity) {
    try {
        activity.translationsRepository.load(
            resources = activity.resources,
            onDataReadyAction = StartupAction(activity, 1)
        )
    } catch (e: Exception) {
        Timber.e(e)
        val crashProxy = activity.crashProxy as CrashProxyState
        // Only reported when crash reporting is enabled
        if (crashProxy.isEnabled) {
            crashProxy.reporter.recordException(e)
        }
    }
}
