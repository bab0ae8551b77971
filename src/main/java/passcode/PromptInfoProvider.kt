package passcode

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.winside.engage.android.R

/** Kind 0: the password screen's biometric prompt (strong biometrics, the typed unlock as the way out). */
class PromptInfoProvider(private val fragment: PasswordFragment, private val kind: Int) : () -> BiometricPrompt.PromptInfo {
    override fun invoke(): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(fragment.getString(R.string.biometric_prompt_title))
        .setNegativeButtonText(fragment.getString(R.string.biometric_prompt_negative_button))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
}
