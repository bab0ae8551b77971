/*
 * Binds an already inflated welcome view to its generated binding class, so it can be passed as a
 * function value.
 */
package app.onboard

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentOnBoardingWelcomeBinding

object BindingInflater : (
	View) -> FragmentOnBoardingWelcomeBinding
{
	override fun invoke(v:	View
	) : FragmentOnBoardingWelcomeBinding =
		FragmentOnBoardingWelcomeBinding.bind(v)
}
