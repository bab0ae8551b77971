/*
 * Hosts either the password screen or the security settings screen in R.id.container, under a
 * custom toolbar. Three intent flags and the forced-biometric preference choose PasswordFragment,
 * which gets the whole extras bundle as its arguments. EXTRA_GO_TO_UNLOCK also hides navigation
 * and makes back close the task instead of only this activity.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.os.Bundle
import androidx.activity.viewModels
import com.quaranix.messenger.android.databinding.ActivitySecurityBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import security.SecurityFragment
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity

@AndroidEntryPoint
class SecurityActivity : BaseActivity(R.layout.activity_security) {

    private val binding by activityViewBinding(ActivitySecurityBinding::bind)
    private val toolbarBinding by
    activityViewBinding(ViewDetailScreenToolbarBinding::bind)

    private val _viewModel by viewModels<SecurityViewModel>()

    /**
     * With no extras, the ?. chain yields null and ?: gives false. With extras but no unlock flag,
     * getBoolean gives false and not() gives true. So navigation shows only when an extras bundle
     * exists and does not ask for unlock.
     */
    override fun shouldShowNavigation(): Boolean =
        intent.extras?.getBoolean(EXTRA_GO_TO_UNLOCK, false)?.not() ?: false

    val isLockedScreen: Boolean
        get() = false

    /**
     * In unlock mode, back runs finishAffinity, which also closes the screens below this one in
     * the task; otherwise only this activity closes.
     */
    override fun onBackPressed() {
        if (intent.extras?.getBoolean(EXTRA_GO_TO_UNLOCK, false) == true) {
            finishAffinity()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the fragment
        // already in the container, and replacing it again would drop its restored state.
        if (savedInstanceState == null) {
            val fragment =
                if (intent.extras?.getBoolean(EXTRA_GO_TO_UNLOCK, false) == true ||
                    intent.extras?.getBoolean(EXTRA_SET_INITIAL_PASSWORD, false) == true ||
                    intent.extras?.getBoolean(EXTRA_FORCE_UNLOCK, false) == true ||
                    sharedPrefs().isForcedBiometricUnlock()
                ) {
                    // Any one of the three flags or the preference is enough. The fragment reads
                    // the same extras as its arguments.
                    PasswordFragment().apply { arguments = intent.extras }
                } else {
                    SecurityFragment()
                }
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
        }
        // This runs on every create, including recreation, because the toolbar views are rebuilt
        // each time.
        toolbarBinding.apply {
            toolbar.title = null
            txtTitle.text = getString(R.string.settings_security_title)
            // The back button goes through onBackPressed, so it follows the same unlock-mode rule
            // as the system back.
            btnBack.setOnClickListener { onBackPressed() }
            setSupportActionBar(toolbar)
            // The title is shown through txtTitle, so the action bar's own title is turned off.
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    companion object {
        const val EXTRA_GO_TO_UNLOCK = "key_go_to_unlock"
        const val EXTRA_SET_INITIAL_PASSWORD = "key_set_initial_password"
        const val EXTRA_FORCE_UNLOCK = "key_force_unlock"
    }
}
