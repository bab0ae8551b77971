/*
 * Builds the login screen on an OnboardingViewModel shared with the hosting activity, so it sees
 * the same state as the other onboarding screens. onViewCreated binds the model to the layout and
 * shows the biometric form when that unlock is on. It also wires the provider list, the text
 * fields and the links, and it observes providers and blocked messages for the view's lifetime.
 * Choosing a provider starts web login through the model, and showError updates the error line
 * from any thread.
 */
package app.onboard

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.BaseBindingFragment

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.winside.engage.android.R

import app.binding.delegates.viewBinding

import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding
import com.quaranix.messenger.android.io.model.receive.AuthProvider

import editors.EditorActionHandler

import listeners.ClickAction

import app.prefs.shared.SharedPrefsStorage

import translations.TranslationsRepository

import watchers.TextChangeWatcher

class OnboardingLoginFragment :
    BaseBindingFragment(R.layout.fragment_on_boarding_login, 24),
    AuthProviderClickListener {

    /**
     * Scoped to the activity through ownerProducer. Accessing it before the fragment is attached
     * throws from requireActivity.
     */
    val viewModel: OnboardingViewModel by viewModels(ownerProducer = { requireActivity() })

    private val binding: FragmentOnBoardingLoginBinding by viewBinding(OnboardingLoginBinder.INSTANCE)

    /**
     * Holds a Lazy, not the adapter itself. The adapter is created at the first .value read, when
     * the list is set up.
     */
    val adapter = lazy { FragmentLazyProvider(this, 1)() as AuthProviderAdapter }

    lateinit var sharedPrefsStorage: SharedPrefsStorage

    lateinit var translationsRepository: TranslationsRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        // The view lifecycle owner lets LiveData expressions in the layout update, and stops them
        // when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        val model = viewModel
        binding.viewModel = model
        // Only switches to the biometric form. When biometric unlock is off, the layout's own
        // visibility is left as it is.
        if (sharedPrefsStorage.isBiometricUnlockEnabled()) {
            binding.loginForm.visibility = View.GONE
            binding.biometricForm.visibility = View.VISIBLE
        }

        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so a
        // recreated view does not get duplicate callbacks.
        viewModel.authenticationProviders.observe(viewLifecycleOwner, Observer(OnboardingObserver(this, binding)))

        val rv_authenticationProvider = binding.rvAuthenticationProvider

        rv_authenticationProvider.adapter = adapter.value
        rv_authenticationProvider.layoutManager = LinearLayoutManager(rv_authenticationProvider.context)

        // With nested scrolling off, the provider list scrolls with its parent instead of on its
        // own.
        rv_authenticationProvider.isNestedScrollingEnabled = false

        binding.btnLogin.setOnClickListener(ClickAction(29, this, binding))

        viewModel.blockedMessage.observe(viewLifecycleOwner, Observer(OnboardingObserver(binding, this)))

        val tv_resetPassword = binding.tvResetPassword
        val view2 = tv_resetPassword
        view2.setOnClickListener(ResetPasswordClickListener(this, 0))

        val tv_username = binding.tvUsername
        val simpleTextWatcher = TextChangeWatcher(this, 4)
        tv_username.addTextChangedListener(simpleTextWatcher)
        // The saved username is appended after the watcher is attached, so prefilling counts as a
        // text change and reaches the watcher.
        tv_username.append(viewModel.prefs.username)

        val tv_password = binding.tvPassword
        // A second watcher instance, built with the same arguments as the one on the username
        // field.
        tv_password.addTextChangedListener(TextChangeWatcher(this, 4))
        val textView_onEditorActionListener = EditorActionHandler(binding, 2)
        tv_password.setOnEditorActionListener(textView_onEditorActionListener)

        val tv_forgotPassword = binding.tvForgotPassword
        tv_forgotPassword.setOnClickListener(ResetPasswordClickListener(this, 1))

        // Move accessibility focus to this view once the screen is shown.
        val tv_forgotPasswordDesc = this.binding.tvForgotPasswordDesc
        tv_forgotPasswordDesc.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        tv_forgotPasswordDesc.requestFocus()
    }

    /**
     * Returns whatever startWebLogin returns, so the override's type follows the model's method.
     */
    override fun switchAuthProvider(authProvider: AuthProvider) = viewModel.startWebLogin(authProvider)

    /** Shows [messageRes] on the login error line when [isError], or hides the line. 0 sets no text. */
    fun showError(binding: FragmentOnBoardingLoginBinding, isError: Boolean, messageRes: Int) {
        // runOnUiThread lets background callers use this method. requireActivity throws if the
        // fragment is detached when it is called.
        requireActivity().runOnUiThread {
            binding.loginErrorTextView.visibility = if (isError) View.VISIBLE else View.GONE
            // With a zero id, the previous text stays. With a nonzero id and isError false, the
            // text is set but stays hidden.
            if (messageRes != 0) {
                binding.loginErrorTextView.setText(messageRes)
                if (isError) {
                    // Focus and the spoken announcement happen only for errors, so setting a
                    // hidden message is not read aloud.
                    binding.loginErrorTextView.requestFocus()
                    binding.loginErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    binding.loginErrorTextView.announceForAccessibility(binding.loginErrorTextView.text)
                }
            }
        }
    }
}
