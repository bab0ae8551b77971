/*
 * Counts activity lifecycle callbacks in atomic counters and logs each event through Timber.
 * Foreground and visibility are inferred by comparing paired counters: resumed against paused, and
 * started against stopped. Subclasses may override the start, stop, pause and resume callbacks,
 * but must call super or the counts drift. The create, destroy and save-state callbacks are final
 * and only log.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

abstract class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Resumed minus paused is the number of activities currently resumed. For example, 3 resumes
     * against 2 pauses leaves 1, so the app counts as in the foreground.
     */
    private val resumedCount = AtomicInteger(0)
    private val pausedCount = AtomicInteger(0)
    /**
     * Protected so subclasses can read the started and stopped counts.
     */
    protected val startedCount = AtomicInteger(0)
    protected val stoppedCount = AtomicInteger(0)

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.d("Activity created: ${activity.componentName}")
    }

    final override fun onActivityDestroyed(activity: Activity) {
        Timber.d("Activity destroyed: ${activity.componentName}")
    }

    override fun onActivityPaused(activity: Activity) {
        pausedCount.incrementAndGet()
        // This logs after the increment, so it reflects this pause: with one activity, resumed 1
        // and paused 1 gives false.
        Timber.d("Activity paused: ${activity.componentName}. Is in foreground: ${isInForeground()}")
    }

    override fun onActivityResumed(activity: Activity) {
        resumedCount.incrementAndGet()
        Timber.d("Activity resumed: ${activity.componentName}")
    }

    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Timber.d("Activity saved instance state: ${activity.componentName}")
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount.incrementAndGet()
        Timber.d("Activity started: ${activity.componentName}")
    }

    override fun onActivityStopped(activity: Activity) {
        stoppedCount.incrementAndGet()
        Timber.d("Activity stopped: ${activity.componentName}. Is visible: ${isVisible()}")
    }

    /**
     * For example, 2 starts against 1 stop means something is still visible.
     */
    private fun isVisible() = startedCount.get() > stoppedCount.get()

    fun isInForeground() = resumedCount.get() > pausedCount.get()

}
