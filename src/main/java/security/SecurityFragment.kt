/*
 * Builds the security settings screen from the app lock state, a restriction flag in shared
 * preferences and the device's biometric status. It also attaches click and check listeners that
 * are handed this fragment and a number. In onViewCreated, each row's title and visibility are set
 * before its listener is attached. getSecurityVisibility decides whether both biometric views are
 * shown.
 */
package security

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.prefs.shared.SharedPrefsStorage
import androidx.biometric.BiometricManager as BiometricSupport
import com.quaranix.messenger.android.databinding.FragmentSecurityBinding
import com.quaranix.messenger.android.feature.settings.password.SecurityViewModel
import com.quaranix.winside.engage.android.R
import listeners.SecurityCheckedChangeListener

class SecurityFragment : BaseBindingFragment(R.layout.fragment_security, 29) {

    /**
     * Must be assigned before onViewCreated runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    private val viewModel by viewModels<SecurityViewModel>()

    private val binding: FragmentSecurityBinding by fragmentViewBinding(FragmentSecurityBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // The title shows the action that flips the current lock state. If the fragment is
            // detached, context is null and the text becomes null.
            securityRLChangePasscodeLayout.securityCLTitle.text =
                context?.getString(
                    if (viewModel.appLockManager.isAppLockEnabled()) {
                        R.string.security_turn_passcode_off_button
                    } else {
                        R.string.security_turn_passcode_on_button
                    }
                )
            securityRLChangePasscodeLayout.securityCLSubtitle.visibility = View.GONE
            securityRLChangePasscodeLayout.root.setOnClickListener(
                SecurityClickListener(
                    this@SecurityFragment,
                    0
                )
            )
            // This runs after the listener is set, so a restricted row is hidden but still keeps
            // its listener.
            if(sharedPrefsStorage.isAppLockRestricted()) { securityRLChangePasscodeLayout.root.visibility = View.GONE }

            securityRLChangePasscodeRestoreLayout.securityCLTitle.text =
                context?.getString(R.string.security_change_passcode_button)
            securityRLChangePasscodeRestoreLayout.securityCLSubtitle.visibility = View.GONE
            securityRLChangePasscodeRestoreLayout.root.setOnClickListener(
                SecurityClickListener(
                    this@SecurityFragment,
                    1
                )
            )
            // The second row only makes sense while a passcode exists, so it is hidden whenever
            // the app lock is off.
            securityRLChangePasscodeRestoreLayout.root.visibility =
                if (!viewModel.appLockManager.isAppLockEnabled()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Each call queries BiometricManager again, so the row and the switch each get their
            // own result.
            securityRLBiometric.visibility = getSecurityVisibility()
            val visibility = getSecurityVisibility()
            securitySCUseDeviceBiometric.visibility = visibility
            // The stored state is applied before the listener is attached, so setting it here does
            // not trigger the listener.
            securitySCUseDeviceBiometric.isChecked = sharedPrefsStorage.isBiometricUnlockEnabled()

            securitySCUseDeviceBiometric.setOnCheckedChangeListener(
                SecurityCheckedChangeListener(
                    this@SecurityFragment,
                    1
                )
            )
        }
    }

    // The biometric option is offered only for the statuses 0 and 11 of authenticator type 15
    fun getSecurityVisibility(): Int {
        // All three conditions must hold. When activity is null the let yields null, which is not
        // in the list, so the result is GONE. With the lock on and biometrics allowed, a status of
        // 11 gives VISIBLE, and the lock off gives GONE whatever the status.
        return if (viewModel.appLockManager.isAppLockEnabled() && (activity?.let {
                BiometricSupport.from(it).canAuthenticate(15)
            } in arrayListOf(0, 11) && viewModel.isBiometricAllowed)
        ) View.VISIBLE
        else View.GONE
    }
}
