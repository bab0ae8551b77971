/*
 * Wraps the generated bind call as a function object that turns the onboarding activity's root
 * view into its binding.
 */
package app.onboard

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityOnBoardingBinding

object ActivityBindingFactory : (View) -> ActivityOnBoardingBinding {
    override fun invoke(view: View): ActivityOnBoardingBinding {
        return ActivityOnBoardingBinding.bind(view)
    }
}
