/*
 * Wraps FragmentOnBoardingLoginBinding.bind as a (View) -> binding function, with one shared
 * instance exposed to Java as INSTANCE.
 */
package app.onboard

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding

class OnboardingLoginBinder : (View) -> FragmentOnBoardingLoginBinding {
  override fun invoke(view: View): FragmentOnBoardingLoginBinding =
      FragmentOnBoardingLoginBinding.bind(view)

  companion object {
    @JvmField
    val INSTANCE = OnboardingLoginBinder()
  }
}
