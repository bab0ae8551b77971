package onboarding

import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.databinding.FragmentOnBoardingDomainInputBinding
import java.io.File

/** The sign-in step that asks for the workspace domain (ClickDispatcher 28 checks the typed one). */
abstract class ProfileFragment : Fragment() {
    abstract val viewModel: Lazy<DomainChecker>

    /** Shows the outcome of the domain check. */
    abstract fun onDomainChecked(binding: FragmentOnBoardingDomainInputBinding, result: Any?)

    interface DomainChecker {
        fun checkDomain(domain: String, cacheDir: File, onChecked: (Any?) -> Unit)
    }
}
