package passcode

import androidx.biometric.BiometricPrompt
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment

/**
 * The password screen's biometric prompt result; it arrives on the screen's executor and is
 * handled on the main thread. A success enables biometric unlock and finishes the unlock; an error
 * under a forced biometric policy opens the blocked screen (with its reason for the prompt's error), and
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
                fragment.sharedPrefsStorage.isForcedBiometricUnlock() -> fragment.startBiometricBlockedActivity(blockedReason(errorCode))
                authenticateBiometricOnNextStart -> fragment.finishUnlock(refresh)
            }
        }
    }

    /** The blocked screen's reason for the prompt's [errorCode]: 1 too many attempts, 2 try again later, 3 no biometrics, 0 mandatory. */
    private fun blockedReason(errorCode: Int) = when (errorCode) {
        BiometricPrompt.ERROR_LOCKOUT -> 1
        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> 2
        BiometricPrompt.ERROR_HW_UNAVAILABLE, BiometricPrompt.ERROR_HW_NOT_PRESENT, BiometricPrompt.ERROR_NO_BIOMETRICS -> 3
        else -> 0
    }
}
