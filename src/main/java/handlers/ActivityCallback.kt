package handlers

import android.app.Activity
import android.content.Intent

/**
 * Runs a step of an activity once its work is done. Kind 19 (the only kind the sign-in screens
 * use) opens the home screen as a new task, ending the sign-in task.
 */
class ActivityCallback(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        if (kind == 19) {
            val intent = Intent().setClassName(activity, "com.quaranix.messenger.android.feature.home.HomeActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
