package passcode

import androidx.biometric.BiometricPrompt
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment

/**
 * The password screen's biometric prompt result; it arrives on the screen's executor and is
 * handled on the main thread. A success enables biometric unlock and finishes the unlock; an error
 * under a forced biometric policy opens the blocked screen (with the prompt's error code), and
 * after setting a password the unlock finishes without biometrics; otherwise the typed unlock stays.
 */
class AuthCallback(
    private val fragment: PasswordFragment,
    private val refresh: Boolean,
    private val authenticateBiometricOnNextStart: Boolean,
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        fragment.activity?.runOnUiThread {
            fragment.sharedPrefsStorage.setBiometricUnlockEnabled(true)
            fragment.finishUnlock(refresh)
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        fragment.activity?.runOnUiThread {
            when {
                fragment.sharedPrefsStorage.isForcedBiometricUnlock() -> fragment.startBiometricBlockedActivity(errorCode)
                authenticateBiometricOnNextStart -> fragment.finishUnlock(refresh)
            }
        }
    }
}
