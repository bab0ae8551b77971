package listeners

import android.widget.CompoundButton
import security.SecurityFragment

/** The security screen's switches: kind 1 is the biometric unlock switch, stored as it is set. */
class SecurityCheckedChangeListener(private val fragment: SecurityFragment, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            1 -> fragment.sharedPrefsStorage.setBiometricUnlockEnabled(isChecked)
        }
    }
}
