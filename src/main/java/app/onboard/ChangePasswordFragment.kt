package app.onboard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.databinding.FragmentOnBoardingChangePasswordBinding
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.winside.engage.android.R
import watchers.TextChangeWatcher as InputTextWatcher

/** Password change fragment shown during onboarding */
class ChangePasswordFragment: BaseBindingFragment(R.layout.fragment_on_boarding_change_password, 21) {

    /**
     * The activity's model, so the sign-in screen follows the steps the change posts.
     */
    val viewModel: OnboardingViewModel by viewModels(ownerProducer = { requireActivity() })
    private val binding: FragmentOnBoardingChangePasswordBinding by fragmentViewBinding(ChangePasswordBindingFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        // Uses the view's lifecycle, so observing stops when the view is destroyed while the
        // fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.saveButton.setOnClickListener(app.contacts2.ClickDispatcher(27, this, binding))
        // Back does what app.ui.ClickDispatcher 27 does (that class waits on library internals).
        binding.backButton.setOnClickListener { requireActivity().onBackPressed() }

        // All three inputs share the type 2 watcher.
        binding.currentPasswordInput.addTextChangedListener(InputTextWatcher(this, 2))

        binding.newPasswordInput.addTextChangedListener(InputTextWatcher(this, 2))
        binding.confirmPasswordInput.addTextChangedListener(InputTextWatcher(this, 2))
    }

    /** Shows [messageRes] on the error line when [isError], or hides the line; 0 sets no text. */
    fun showError(binding: FragmentOnBoardingChangePasswordBinding, isError: Boolean, messageRes: Int) {
        requireActivity().runOnUiThread {
            binding.errorTextView.visibility = if (isError) android.view.View.VISIBLE else android.view.View.GONE
            if (messageRes != 0) binding.errorTextView.setText(messageRes)
        }
    }
}
