/*
 * Shows the welcome screen, connecting its data binding to an onboarding view model and its login
 * and privacy-policy buttons to click listeners. The click handling lives in WelcomeClickListener,
 * which hands showErrorMessage to the view model as a callback.
 */
package app.onboard

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.winside.engage.android.R

class OnboardingWelcomeFragment : BaseBindingFragment(
	R.layout.fragment_on_boarding_welcome,
	23
)
{
	private val binding by
		fragmentViewBinding(BindingInflater)
	/**
	 * The view model is scoped to the host activity through ownerProducer, so it outlives this
	 * fragment's view.
	 */
	val viewModel by
		viewModels<OnboardingViewModel>(ownerProducer = { requireActivity() })

	override
	fun onViewCreated(view:	View,
										savedInstanceState:	Bundle?
	) {
		// Without a lifecycle owner, LiveData bound in the layout would not update the views.
		binding.lifecycleOwner = viewLifecycleOwner
		binding.viewModel = viewModel
		binding.loginButton.setOnClickListener(
			WelcomeClickListener(
				this,
				0
			)
		)
		binding.privacyPolicyButton.setOnClickListener(
			WelcomeClickListener(
				this,
				1
			)
		)
	}

	/** Shows that the domain could not be used (true) or nothing (false). */
	fun showErrorMessage(isError: Boolean) {
		if (isError) Toast.makeText(requireContext(), R.string.auth_login_host_not_found_error, Toast.LENGTH_LONG).show()
	}
}
