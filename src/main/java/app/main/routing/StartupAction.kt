/*
 * Acts as a callback for startup work, with the action picked by caseIndex. loadTranslations
 * passes index 1 as its data-ready action; index 0 returns whatever createPushMessage builds.
 */
package app.main.routing

import com.quaranix.messenger.android.feature.main.MainActivity
import app.globalsearch.TaskRunnable

// Index 0 builds the launch router from the launch intent's payload; any other index posts a UI task.
class StartupAction(
    private val activity: MainActivity,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                val activity = this.activity
                val firebaseUtils = activity.firebaseUtils
                val extras = activity.intent.extras
                // When the launch intent has no extras, the router factory receives a null
                // payload.
                val payload = if (extras != null) firebaseUtils.parsePayload(extras) else null
                val navigator = activity.navigator
                activity.mainRouterFactory.createPushMessage(activity, payload, navigator)
            }
            else -> {
                // runOnUiThread runs the task at once if the caller is already on the UI thread
                // and posts it otherwise.
                activity.runOnUiThread(TaskRunnable(activity, 2))
                Unit
            }
        }
    }
}
