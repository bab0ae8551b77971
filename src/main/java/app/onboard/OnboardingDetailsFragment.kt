package app.onboard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.winside.engage.android.R

/** The domain step: the typed domain is checked and stored, then sign-in goes on to the login step. */
class OnboardingDetailsFragment : BaseBindingFragment(R.layout.fragment_on_boarding_domain_input, 22) {

    val viewModel by viewModels<OnboardingViewModel>(ownerProducer = { requireActivity() })

    private val binding by fragmentViewBinding(DomainInputBindingFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // While the typed name has no dot, the line below it shows the full domain the name stands for.
        binding.domainInput.addTextChangedListener(DomainSuffixWatcher().apply {
            domainTextInputLayout = binding.domainSuffixLayout
            domainSuffix = binding.domainSuffix
        })
        binding.continueButton.setOnClickListener {
            viewModel.selectDomain(binding.domainInput.text.toString(), requireContext().cacheDir) { isError ->
                binding.domainInput.error = if (isError) getString(R.string.auth_login_host_not_found_error) else null
            }
        }
        // The keyboard's Go (the field's action) continues as the button does.
        binding.domainInput.setOnEditorActionListener { _, id, _ -> id == android.view.inputmethod.EditorInfo.IME_ACTION_GO && binding.continueButton.performClick() }
    }
}
