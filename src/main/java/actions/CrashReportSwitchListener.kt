/*
 * Reacts to the About screen's crash report switch by passing its new checked state to the crash
 * report preference held in the view model's shared preferences.
 */
package actions

import android.widget.CompoundButton
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutActivity

/** Index 0, the About screen's crash report switch: stores the user's choice. */
class CrashReportSwitchListener(private val activity: AboutActivity, private val index: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any index other than 0 leaves the change unhandled.
        when (index) {
            // True is the value read when the key was never written.
            0 -> activity.viewModel.sharedPrefsStorage.preferences
                .getBoolean("firebase_crashlytics_enabled_by_user", true).set(isChecked)
        }
    }
}
