package passcode

import android.view.View
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import security.PasswordComplexity

/**
 * The password screen's buttons: kind 0, the password field's end icon, submits; kind 1, the
 * switch button, changes between a password and the PIN the policy asks for.
 */
class ClickHandler(private val fragment: PasswordFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> fragment.submitPassword()
            1 -> fragment.viewModel.complexity.value =
                if (fragment.getComplexity() == PasswordComplexity.HIGH) {
                    PasswordComplexity.valueOf(fragment.sharedPrefsStorage.getAppPasswordComplexity())
                } else {
                    PasswordComplexity.HIGH
                }
        }
    }
}
