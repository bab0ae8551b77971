/*
 * One listener class serves several settings controls and picks its action by the index fixed at
 * construction. Index 0 closes the activity. Index 1 opens the system notification settings for
 * the app package. Index 2 opens the security screen. Index 3 sets the view model's
 * settingsOptions to feedback, index 4 sets it to licenses, and any other index sets it to content
 * language.
 */
package settings

import android.content.Intent
import android.view.View
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import com.quaranix.messenger.android.feature.settings.password.SecurityActivity

class SettingsClickListener(
    private val activity: SettingsActivity,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.finish()
            1 -> {
                val navigator = activity.navigator
                val applicationInfo = activity.applicationInfo
                val intent = Intent()
                // Both the older app_package/app_uid extras and the EXTRA_APP_PACKAGE extra are
                // set, so whichever one the platform reads finds the package.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // Extras for both older and current platform versions.
                intent.putExtra("app_package", "com.quaranix.winside.engage.android")
                intent.putExtra("app_uid", applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", "com.quaranix.winside.engage.android")
                // This is started directly on the navigator's activity rather than through
                // navigator.launch.
                navigator.activity.startActivity(intent)
            }
            2 -> {
                val navigator = activity.navigator
                // This is true exactly when a non-empty lock password is stored.
                val forceUnlock = activity.sharedPrefsStorage.lockPassword.isNotEmpty()
                val intent = Intent(navigator.activity, SecurityActivity::class.java)
                intent.putExtra("key_force_unlock", forceUnlock)
                navigator.launch(intent)
            }
            3 -> activity.viewModel.settingsOptions.value = SettingsOption.FEEDBACK
            4 -> activity.viewModel.settingsOptions.value = SettingsOption.LICENSES
            else -> activity.viewModel.settingsOptions.value = SettingsOption.CONTENT_LANGUAGE
        }
    }
}
