package app.onboard

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentOnBoardingDomainInputBinding

/**
 * Binds an already inflated domain input view; it never inflates one.
 */
object DomainInputBindingFactory : (View) -> FragmentOnBoardingDomainInputBinding {
    override fun invoke(view: View): FragmentOnBoardingDomainInputBinding {
        return FragmentOnBoardingDomainInputBinding.bind(view)
    }
}
