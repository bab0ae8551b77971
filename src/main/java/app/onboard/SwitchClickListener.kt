package app.onboard

import android.view.View
import com.quaranix.messenger.android.io.model.receive.AuthProvider

/**
 * The switch button of the login screen (kind 0): signs in with the first provider of the list,
 * if there is one.
 */
class SwitchClickListener(
    private val kind: Int,
    private val providers: List<AuthProvider>,
    private val fragment: OnboardingLoginFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) providers.firstOrNull()?.let { fragment.switchAuthProvider(it) }
    }
}
