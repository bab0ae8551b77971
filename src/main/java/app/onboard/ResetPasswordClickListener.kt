/*
 * Handles a reset-password click: action 0 hides the keyboard and moves the shared onboarding step
 * to password reset, while any other action triggers the activity's back handling.
 */
package app.onboard

import android.view.View
import app.setup.ViewExtensions

class ResetPasswordClickListener (val fragment: OnboardingLoginFragment, val action:Int) :
    View.OnClickListener {
    override fun onClick(
        v: View
    ) {
        when (action) {
            0 -> {
                ViewExtensions.hideKeyboard(v)
                fragment.viewModel.step.value = OnboardingStep.RESET_PASSWORD
            }
            else -> {
                fragment.requireActivity().onBackPressed()
            }
        }

    }
}
