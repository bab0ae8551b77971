/*
 * Wraps the generated bind call as a function object that turns the password change fragment's
 * view into its binding.
 */
package app.onboard

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentOnBoardingChangePasswordBinding

object ChangePasswordBindingFactory : (View) -> FragmentOnBoardingChangePasswordBinding {
    override fun invoke(view: View): FragmentOnBoardingChangePasswordBinding {
        return FragmentOnBoardingChangePasswordBinding.bind(view)
    }
}
