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

import common.viewBinding

import databinding.FragmentOnBoardingLoginBinding
import databinding.FragmentOnBoardingLoginBindingImpl

import editors.EditorActionHandler

import listeners.ClickAction

import prefs.StringConverter

import app.prefs.shared.SharedPrefsStorage

import support.StoredPreference

import text.TranslationsRepository

import watchers.TextChangeWatcher

class OnboardingLoginFragment :
    BaseBindingFragment(R.layout.fragment_on_boarding_login, 24),
    OnboardingScreen {

    /**
     * With the activity as owner, this view model is shared with the activity and its other
     * fragments.
     */
    val viewModel: OnboardingViewModel by viewModels(ownerProducer = { requireActivity() })

    private val binding: FragmentOnBoardingLoginBinding by viewBinding(FragmentOnBoardingLoginBinding::bind)

    private val adapter by lazy { AuthenticationProviderAdapter { viewModel.loginSSO(it) } }

    lateinit var sharedPrefsStorage: SharedPrefsStorage

    lateinit var translationsRepository: TranslationsRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        val model = viewModel
        // The binding is cast to the generated implementation so the view model field and its
        // dirty flag can be set directly. Any other binding type throws ClassCastException here.
        val bindingImpl = binding as FragmentOnBoardingLoginBindingImpl
        bindingImpl.mViewModel = model
        // The flag is changed under the binding's own lock. A property change and a rebind follow
        // so the layout picks up the new view model.
        synchronized(bindingImpl) {
            bindingImpl.mDirtyFlags = bindingImpl.mDirtyFlags or 0x40L
        }
        bindingImpl.notifyPropertyChanged(43)
        bindingImpl.requestRebind()
        // With biometric unlock on, the login form is swapped for the biometric form. Otherwise
        // both keep their layout visibility.
        if (sharedPrefsStorage.biometricUnlockEnabled) {
            binding.loginForm.visibility = View.GONE
            binding.biometricForm.visibility = View.VISIBLE
        }

        viewModel.authenticationProviders.observe(viewLifecycleOwner, Observer(OnboardingObserver(this, binding)))

        val rv_authenticationProvider = binding.rvAuthenticationProvider

        rv_authenticationProvider.adapter = adapter
        rv_authenticationProvider.layoutManager = LinearLayoutManager(rv_authenticationProvider.context)

        rv_authenticationProvider.isNestedScrollingEnabled = false

        binding.btnLogin.setOnClickListener(ClickAction(29, this, binding))

        viewModel.userResolve.observe(viewLifecycleOwner, Observer(OnboardingObserver(binding, this)))

        val tv_resetPassword = binding.tvResetPassword
        val view2 = tv_resetPassword
        view2.setOnClickListener(LoginClickListener(this, 0))

        val tv_username = binding.tvUsername
        val simpleTextWatcher = TextChangeWatcher(this, 4)
        tv_username.addTextChangedListener(simpleTextWatcher)
        val userPreferences = viewModel.settingsRepository.preferences
        // This prefills the last username stored under "username", or an empty string when none is
        // stored. append adds it after any text already in the field.
        val stored_last_username_storedValue = StoredPreference(
            userPreferences.sharedPreferences,
            "username",
            "",
            StringConverter.INSTANCE,
            userPreferences.keyChanges,
        )
        tv_username.append(stored_last_username_storedValue.get())

        val tv_password = binding.tvPassword
        tv_password.addTextChangedListener(TextChangeWatcher(this, 4))
        val textView_onEditorActionListener = EditorActionHandler(binding, 2)
        tv_password.setOnEditorActionListener(textView_onEditorActionListener)

        val tv_forgotPassword = binding.tvForgotPassword
        tv_forgotPassword.setOnClickListener(LoginClickListener(this, 1))

        // Move accessibility focus to this view once the screen is shown.
        val tv_forgotPasswordDesc = this.binding.tvForgotPasswordDesc
        tv_forgotPasswordDesc.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        tv_forgotPasswordDesc.requestFocus()
    }
}
