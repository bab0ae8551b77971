package app.sharereceiver

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Told of every activity of the app: when the share screen of [controller] is destroyed, its work ends and this stops listening. */
class ShareReceiverLifecycleCallbacks(private val controller: ShareReceiverController) : Application.ActivityLifecycleCallbacks {
    override fun onActivityDestroyed(activity: Activity) {
        if (controller.onScreenDestroyed(activity)) activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
