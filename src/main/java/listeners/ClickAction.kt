package listeners

import android.view.View
import androidx.lifecycle.viewModelScope
import app.onboard.OnboardingLoginFragment
import app.setup.ViewExtensions
import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding
import kotlinx.coroutines.launch

/**
 * Kind 29, the sign-in button of the login screen: signs in with the typed user name and
 * password; the result is shown on the login error line.
 */
class ClickAction(
    private val kind: Int,
    private val fragment: OnboardingLoginFragment,
    private val binding: FragmentOnBoardingLoginBinding,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind != 29) return
        ViewExtensions.hideKeyboard(view)
        val viewModel = fragment.viewModel
        // The password sign-in uses the web context.
        viewModel.prefs.settings.getString("api_context", "").set("web")
        viewModel.login(binding.userNameInput.text.toString(), binding.passwordInput.text.toString()) { isError, messageRes ->
            fragment.showError(binding, isError, messageRes)
        }
    }
}
