package security

import android.view.View
import androidx.core.os.bundleOf
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.winside.engage.android.R
import passcode.PasswordState

/**
 * The security screen's row clicks: kind 0 turns the passcode on (a new one, typed twice) or off
 * (the stored one asked for), kind 1 changes it. Each opens the password screen over this one, as
 * the password screen opens its own confirmation step.
 */
class SecurityClickListener(private val fragment: SecurityFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val state = if (kind == 0 && fragment.sharedPrefsStorage.isAppLockEnabled()) PasswordState.DISABLE_PASSWORD else PasswordState.SET_PASSWORD
        val password = PasswordFragment()
        password.arguments = bundleOf(PasswordFragment.KEY_PASSWORD_STATE to state.name, PasswordFragment.KEY_CHANGE_PASSWORD to (kind == 1))
        fragment.parentFragmentManager.beginTransaction()
            .add(R.id.container, password)
            .addToBackStack(null)
            .commit()
    }
}
