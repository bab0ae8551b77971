package security

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.biometric.BiometricManager
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment

/**
 * The biometric set-up dialog of the password screen: kind 0 (no) goes on without biometrics,
 * kind 1 (yes) opens the system's biometric enrolment, whose result comes back to the screen.
 */
class DialogClickListener(private val fragment: PasswordFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> fragment.handleBiometricSetup()
            1 -> fragment.activityResultLauncher.launch(
                Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                    .putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG)
            )
        }
    }
}
