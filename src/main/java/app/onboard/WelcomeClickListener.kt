/*
 * Handles the welcome screen's buttons: action 0 starts login with a known domain or asks for one,
 * and any other action asks the view model for the privacy policy.
 */
package app.onboard

import android.view.View
import com.quaranix.winside.engage.android.R

class WelcomeClickListener(private val fragment: OnboardingWelcomeFragment, val action:Int) :
    View.OnClickListener {
    override fun onClick(
        v: View?
    ) {
        when(action) {
            0 -> {
                // The domain from the string resource takes priority, and the stored setting is
                // only read when that resource is empty.
                var domain = fragment.getString(R.string.coyo_instance_url).orEmpty()
                // Fall back to the tenant URL stored by the restriction settings
                if (domain.isEmpty()) {
                    domain = fragment.viewModel.prefs.settings.getString("key_restriction_tenant_url", "").get()
                }
                // isNotBlank also rejects whitespace, so a stored value of only spaces leads to
                // the domain entry step rather than selectDomain.
                if (domain.isNotBlank()) {
                    fragment.viewModel.selectDomain(
                        domain,
                        fragment.requireContext().cacheDir,
                        fragment::showErrorMessage
                    )
                } else {
                    fragment.viewModel.step.value = OnboardingStep.DOMAIN
                }

            }
            else -> fragment.viewModel.errorType.value = OnboardingDestination.PRIVACY_POLICY
        }
    }
}
