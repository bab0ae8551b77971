/*
 * Runs the app-lock screen, which unlocks, sets, confirms or removes a password or PIN, with
 * optional biometric unlock. onViewCreated reads the mode from the arguments into passwordState,
 * and submitPassword acts on the entered text according to that mode. Setting a password takes two
 * steps: the first entry is written into the shared arguments bundle, and a new PasswordFragment
 * is pushed in CONFIRM_PASSWORD mode to compare against it. Wrong unlock entries raise a persisted
 * attempt counter that is capped at TOO_MANY_ATTEMPTS_BORDER. Each successful path ends in
 * finishUnlock, which resets that counter and finishes the activity with RESULT_OK.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import settings.AppLockTimeOutDelegate
import settings.MultiActionHandler
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.databinding.FragmentPasswordBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.winside.engage.android.R
import com.google.android.material.textfield.TextInputLayout
import coroutines.CoroutineContextProvider
import callbacks.DispatchLambda
import editor.EditorActionHandler
import extensions.closeKeyboard
import firebase.FirebasePayloadParser
import app.main.routing.LaunchRouter
import launchers.MoreOptionsClick
import app.onboard.SwitchClickListener
import logging.Logger
import app.likes.ui.FunctionCallback
import passcode.AuthCallback
import passcode.ClickHandler
import security.PasswordComplexity
import passcode.PasswordState
import passcode.PromptInfoProvider
import app.di2.PushMessageFactory
import app.prefs.shared.SharedPrefsStorage
import app.base.BaseBindingFragment
import ui.hideKeyboard
import app.setup.showKeyboard
import app.kudos.ui2.FieldTextWatcher
import wrappers.ComponentContextWrapper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import dialogs.DialogManager
import text.StringResource
import util.showConfirmationDialog

/**
 * onViewCreated must run before onResume, because passwordState, isChangingPassword and mainRouter
 * are all set there and onResume branches on them.
 */
class PasswordFragment : BaseBindingFragment(R.layout.fragment_password) {

    /**
     * Combined with the parsed arguments and the navigator in onViewCreated to build mainRouter.
     */
    @Inject
    lateinit var mainRouterFactory: PushMessageFactory

    /**
     * Turns the fragment arguments into the intent handed to mainRouterFactory, or null when there
     * are no arguments.
     */
    @Inject
    lateinit var firebaseUtils: FirebasePayloadParser

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    @Inject
    lateinit var passwordPolicy: AppLockTimeOutDelegate

    @Inject
    lateinit var fileStore: CoroutineContextProvider

    /**
     * Set in onViewCreated. finishUnlock only uses it when the screen was opened for the initial
     * unlock or the initial password.
     */
    lateinit var mainRouter: LaunchRouter

    /**
     * The UNLOCK default is replaced in onViewCreated by the value under key_password_state.
     * onResume can then move it on to SET_PASSWORD.
     */
    var passwordState: PasswordState = PasswordState.UNLOCK
    /**
     * When true, authenticateBiometric skips both biometric setup and the prompt and finishes at
     * once. The flag is also passed forward to the confirmation step.
     */
    var isChangingPassword = false

    val binding by fragmentViewBinding(FragmentPasswordBinding::bind)
    private val toolbarBinding by fragmentViewBinding(ViewDetailScreenToolbarBinding::bind)

    val viewModel: SecurityViewModel by viewModels()

    /**
     * BiometricPrompt delivers its AuthCallback results on this one thread. onDestroy shuts it
     * down.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Rebuilt on every showBiometricPrompt call, which is why the isInitialized state is only
     * logged and never checked.
     */
    lateinit var biometricPrompt: BiometricPrompt

    /**
     * Built once on first access and reused for every prompt shown by this fragment.
     */
    private val promptInfo by lazy(PromptInfoProvider(this, 0))

    /**
     * Registered as a property initializer, so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MoreOptionsClick(this, 2)
    )

    /**
     * onResume decides whether to ask for the lock at all. The first branch that matches wins, so
     * a state that fits no branch leaves the screen waiting for typed input.
     */
    override fun onResume() {
        super.onResume()

        when {
            // If the lock has not timed out there is nothing to unlock, so the state moves on to
            // SET_PASSWORD and no prompt is shown; a screen opened to ask for the password
            // (key_force_unlock, the settings' security row) still asks for it.
            passwordState == PasswordState.UNLOCK && !viewModel.appLock.isTimedOut() && arguments?.getBoolean("key_force_unlock") != true -> {
                passwordState = PasswordState.SET_PASSWORD
                return
            }
            // With a timed-out lock and a stored password, the biometric prompt opens only if
            // strong biometrics are ready and allowed. Otherwise nothing happens here and the user
            // types the password. A null activity makes the check fail.
            passwordState == PasswordState.UNLOCK
                && viewModel.appLock.isTimedOut()
                && viewModel.hasPassword
            -> {
                if (activity?.let {
                    BiometricManager.from(it)
                        .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS &&
                        viewModel.isBiometricAllowed
                    } == true) {
                    // The force-unlock flag becomes the prompt's refresh flag, so a forced unlock
                    // later reaches finishUnlock with that value.
                    return showBiometricPrompt(arguments?.getBoolean("key_force_unlock", false) == true, false)
                }
            }
            // In biometric mode a timed-out lock goes through the full authenticateBiometric
            // checks, with refresh set.
            passwordState == PasswordState.AUTH_BIOMETRIC
                && viewModel.appLock.isTimedOut() -> {
                    authenticateBiometric(true, false)
            }
        }
    }

    override fun onDestroy() {
        // shutdown stops the executor from taking new tasks but still lets tasks already queued
        // finish.
        executor.shutdown()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        val intent = arguments?.let { firebaseUtils.parse(it) }

        mainRouter = mainRouterFactory.createPushMessage(
            activity as AppCompatActivity,
            intent,
            navigator
        )
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, even
        // though the fragment itself lives on.
        viewModel.state.observe(
            viewLifecycleOwner,
            FunctionCallback(
                17,
                MultiActionHandler(binding, 2)
            )
        )
        // A missing key falls back to UNLOCK. valueOf throws IllegalArgumentException for a name
        // that is not an enum constant.
        val passwordStateString = arguments?.getString("key_password_state") ?: PasswordState.UNLOCK.name
        passwordState = PasswordState.valueOf(passwordStateString)
        isChangingPassword = arguments?.getBoolean("key_change_password", false) ?: false

        // biometric unlock is enforced by policy, so the biometric button is hidden
        if (viewModel.sharedPrefsStorage.isForcedBiometricUnlock()) {
            binding.biometricButton.setVisibility(View.GONE)
            // Under the forced policy, biometric authentication starts straight from view
            // creation, without refresh and without a next-start flag.
            authenticateBiometric(false, false)
        }
        // This must run before the PIN setup below, because setItemCount reads getComplexity. An
        // unknown complexity name makes valueOf throw.
        arguments?.let { bundle ->
            bundle.getString(
                "key_password_complexity"
            )?.let {
                viewModel.complexity.value = PasswordComplexity.valueOf(it)
            }
        }

        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.hide()
        // disable back navigation via home/up button for unlock and set password screens
        if (passwordState == PasswordState.UNLOCK || passwordState == PasswordState.SET_PASSWORD) {
            val actionBar = activity as AppCompatActivity
            actionBar.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        binding.inputPin.apply {
            setAnimationEnable(true)
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            addTextChangedListener(FieldTextWatcher(this@PasswordFragment, 2))
            // The PIN view gets 4 cells for LOW and 6 otherwise. Only the observer below can
            // change this after view creation.
            setItemCount(if (getComplexity() == PasswordComplexity.LOW) 4 else 6)

        }

        viewModel.complexity.observe(
            viewLifecycleOwner,
            FunctionCallback(
                17,
                DispatchLambda(10, binding, this@PasswordFragment)
            )
        )

        binding.inputPassword.apply {
            setEndIconOnClickListener(
                ClickHandler(this@PasswordFragment,0)
            )
            editText?.setOnEditorActionListener(
                EditorActionHandler(this@PasswordFragment, 3)
            )
        }

        binding.switchInputButton.apply {
            setOnClickListener(
                ClickHandler(this@PasswordFragment, 1)
            )
            // The stored complexity is read from preferences here, not from viewModel.complexity.
            // For example, a stored HIGH hides the switch even while setting a password.
            isVisible =
                passwordState == PasswordState.SET_PASSWORD && PasswordComplexity.valueOf(
                    sharedPrefsStorage.getAppPasswordComplexity()
                ) != PasswordComplexity.HIGH

        }

        binding.resetButton.apply {
            setOnClickListener(
                SwitchClickListener(
                    8,
                    this@PasswordFragment,
                    this
                )
            )

            // This is an enum range, so the button shows for UNLOCK, DISABLE_PASSWORD and any
            // constants declared between them.
            isVisible = passwordState in PasswordState.UNLOCK..PasswordState.DISABLE_PASSWORD
        }
        // What the view model asks the user to confirm is asked on this screen, and the answer goes back to it.
        viewModel.confirmation.observe(viewLifecycleOwner) { asked ->
            val (texts, answer) = asked ?: return@observe
            // Clearing the value before showing the dialog stops LiveData from handing the same
            // question to an observer again, which would show a second dialog.
            viewModel.confirmation.value = null
            // Destructuring needs at least four texts. The List returned by map throws
            // IndexOutOfBoundsException when there are fewer.
            val (title, message, positive, negative) = texts.map { StringResource(arrayOf(), it) }
            requireContext().showConfirmationDialog(title, message, positive, negative, DialogManager(requireContext()))
                .observe(viewLifecycleOwner) { answer.value = it }
        }

        // The keyboard opens on whichever input matches the complexity. It is skipped under forced
        // biometrics because the prompt was already started above.
        if (getComplexity() == PasswordComplexity.LOW) {
            if (!viewModel.sharedPrefsStorage.isForcedBiometricUnlock())
                binding.inputPin.showKeyboard()
        } else {
            if (!viewModel.sharedPrefsStorage.isForcedBiometricUnlock())
                binding.inputPassword.showKeyboard()
        }

        viewModel.apply {
            state.addSource(
                loadString(R.string.security_app_lock_options_button),
                FunctionCallback(
                    18,
                    MultiActionHandler(viewModel, 3)
                )
            )
        }

    }

    /**
     * In UNLOCK mode back closes every activity in the task, so the lock cannot be bypassed. The
     * method returns true in every state.
     */
    override fun onBackPressed(): Boolean {
        when (passwordState) {
            PasswordState.UNLOCK -> {
                activity?.finishAffinity()
            }
            else -> {}
        }
        return true
    }

    /**
     * Under the forced policy the blocked screen opens with reason 0. Otherwise biometric unlock
     * is switched off in preferences and the unlock finishes with the security screen requested.
     */
    fun handleBiometricSetup() {
        if (viewModel.sharedPrefsStorage.isForcedBiometricUnlock()) {
            startBiometricBlockedActivity(0)
            return
        }
        Logger.debug("Biometric is not Set")
        sharedPrefsStorage.setBiometricUnlockEnabled(false)

        finishUnlock(true)
    }

    /**
     * Only the input that is currently visible is cleared, chosen the same way getInputView
     * chooses it.
     */
    fun clearPasswordInput() {
        if (getComplexity() == PasswordComplexity.HIGH) {
            binding.inputPassword.editText?.setText(null)
        } else {
            binding.inputPin.setText(null)
        }
    }

    /**
     * A null complexity counts as LOW everywhere, so the PIN view with 4 cells is used.
     */
    fun getComplexity() = viewModel.complexity.value ?: PasswordComplexity.LOW

    /**
     * With the border at 5, a count of 3 shows the few-attempts message with 2 left. A count of 5
     * or more locks the input. A count of 0 changes nothing.
     */
    fun showRemainingAttempts() {
        binding.apply {
            when {
                viewModel.sharedPrefsStorage.getInvalidAppUnlockAttempts() >= TOO_MANY_ATTEMPTS_BORDER -> {
                    val errorMsg = errorText.context.getString(R.string.security_passcode_no_attempts_left_error)
                    // Removing the end icon also takes away its click handler, so a locked input
                    // cannot be toggled.
                    inputPassword.setEndIconMode(TextInputLayout.END_ICON_NONE)
                    getInputView().isEnabled = false
                    // input is disabled and the reset button is shown
                    errorText.apply {
                        text = errorMsg
                        setTextColor(ContextCompat.getColor(errorText.context, R.color.text_color_red))
                        isVisible = true
                    }
                    resetButton.isVisible = true
                }

                viewModel.sharedPrefsStorage.getInvalidAppUnlockAttempts() > 0 -> {
                    errorText.apply {

                        text = context.getString(
                            R.string.security_passcode_few_attempts_left_error,
                            (TOO_MANY_ATTEMPTS_BORDER - viewModel.sharedPrefsStorage.getInvalidAppUnlockAttempts()).toString()
                        )

                        isVisible = true
                    }
                }
            }
        }
    }

    /**
     * The counter goes back to zero before viewModel.unlock, and the activity finishes with
     * RESULT_OK. Further navigation happens only while the fragment is still attached to an
     * activity.
     */
    fun finishUnlock(authenticateBiometricStatus: Boolean) {
        viewModel.sharedPrefsStorage.preferences
            .getInteger("key_user_invalid_app_unlock_attempts", 0)
            .set(0)
        viewModel.unlock()
        activity?.let {
            getInputView().hideKeyboard()
            it.setResult(Activity.RESULT_OK)
            it.finish()
            // get returns Any?, so only a stored Boolean true matches here. Strings or other
            // values do not.
            if (arguments?.get("key_initial_unlock") == true || arguments?.get("key_set_initial_password") == true) {
                mainRouter.routeToStartScreen()
            }
            // The security screen opens with force unlock off, and only for a logged-in user.
            if (authenticateBiometricStatus && sharedPrefsStorage.isLoggedIn()) {
                val nav = navigator
                val securityIntent = Intent(nav.context, SecurityActivity::class.java)
                securityIntent.putExtra("key_force_unlock", false)
                nav.startActivity(securityIntent)
            }

        }
    }

    /**
     * The shake lasts 180 ms and ends back at zero offset. Only a failed attempt raises the
     * counter, so input mistakes while setting or confirming are not counted.
     */
    fun showInputError(isFailedAttempt: Boolean) {
        // shake the input field
        ObjectAnimator.ofFloat(
            getInputView(),
            "translationX",
            0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
        ).setDuration(180).start()

        (context as ComponentContextWrapper?)?.closeKeyboard()
        if (isFailedAttempt) {
            with(viewModel) {
                // The count goes up by one per call. Going from 4 to 5 reaches the border, and
                // showRemainingAttempts then disables the input.
                val attempts = sharedPrefsStorage.getInvalidAppUnlockAttempts() + 1
                sharedPrefsStorage.preferences
                    .getInteger("key_user_invalid_app_unlock_attempts", 0)
                    .set(attempts)
            }
            showRemainingAttempts()
        }
    }

    fun submitPassword(): Any? {
        return binding.run {
            when (passwordState) {
                // Biometric mode takes no typed submission, so nothing happens.
                PasswordState.AUTH_BIOMETRIC -> {}
                PasswordState.DISABLE_PASSWORD -> {
                    // The stored value is compared with the encrypted entry, never with plain
                    // text. On a match the stored password is cleared, biometric unlock is turned
                    // off, and finishUnlock runs without opening the security screen.
                    if (viewModel.encryptPassword(
                            getEnteredText()
                        ) == sharedPrefsStorage.getEncryptedLockPassword()
                    ) {
                        viewModel.sharedPrefsStorage.apply {
                            preferences.getString("key_encrypted_lock_password", "").set("")
                            setBiometricUnlockEnabled(false)
                        }

                        finishUnlock(false)
                    } else {
                        showInputError(true)
                        clearPasswordInput()
                    }
                }

                PasswordState.SET_PASSWORD -> {
                    val enteredText = getEnteredText()
                    inputPassword.error = ""

                    with(viewModel) {
                        // Minimum lengths are 4 for LOW, 6 for MEDIUM and 8 for HIGH. For example,
                        // "12345" under MEDIUM is too short and shows "PIN must be 6 digits".
                        val passwordLength = when (getComplexity()) {
                            PasswordComplexity.LOW -> 4
                            PasswordComplexity.MEDIUM -> 6
                            PasswordComplexity.HIGH -> 8
                        }
                        when {
                            enteredText.isNotEmpty() && enteredText.length >= passwordLength -> {
                                // This fragment's own bundle is changed and then shared with the
                                // new fragment. The confirmation step therefore reads the first
                                // entry under KEY_FIRST_INPUT and starts in CONFIRM_PASSWORD mode.
                                arguments?.let {
                                    it.putString(KEY_FIRST_INPUT, enteredText)
                                    it.putString(KEY_PASSWORD_STATE, PasswordState.CONFIRM_PASSWORD.name)
                                    it.putString(KEY_PASSWORD_COMPLEXITY, getComplexity().name)
                                    it.putBoolean(KEY_CHANGE_PASSWORD, isChangingPassword)
                                }

                                // The fragment is added on top of this one and recorded on the
                                // back stack, so going back returns to the first entry.
                                fragmentManager?.let { manager ->
                                    val fragment = PasswordFragment()
                                    fragment.arguments = arguments
                                    manager.beginTransaction()
                                        .add(R.id.container, fragment)
                                        .addToBackStack(null)
                                        .commit()
                                }
                            }

                            else -> {
                                val passwordLength = when (getComplexity()) {
                                    PasswordComplexity.LOW -> 4
                                    PasswordComplexity.MEDIUM -> 6
                                    PasswordComplexity.HIGH -> 8
                                }
                                errorText.apply {
                                    isVisible = true
                                    text = if (getComplexity() == PasswordComplexity.HIGH)
                                        "Password must be at least $passwordLength characters long"
                                    else "PIN must be $passwordLength digits"
                                }
                                // This is the same shake as in showInputError, without raising the
                                // attempt counter.
                                ObjectAnimator.ofFloat(
                                    getInputView(),
                                    "translationX",
                                    0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
                                ).setDuration(180).start()
                                (context as ComponentContextWrapper?)?.closeKeyboard()
                            }
                        }
                    }
                }

                PasswordState.CONFIRM_PASSWORD -> {
                    val enteredText = getEnteredText()

                    // An empty entry sets no new message, but it still reaches the shake and clear
                    // below.
                    if (enteredText.isEmpty())
                        errorText
                    else {
                        // This is the text the SET_PASSWORD step wrote into the shared arguments.
                        // If it is missing, the empty string never matches a non-empty entry.
                        val firstInput = arguments?.getString(KEY_FIRST_INPUT, "") ?: ""
                        when (firstInput) {
                            enteredText -> {
                                // запускается, если пароль подтвержден
                                viewModel.saveEncryptedPassword(getEnteredText())
                                // A confirmed password is saved encrypted, then the biometric flow
                                // runs with both flags set. Returning early skips the shake and
                                // clear below.
                                authenticateBiometric(true, true)
                                return Unit
                            }
                            else -> {
                                errorText.apply {
                                    isVisible = true
                                    text = if (getComplexity() == PasswordComplexity.HIGH) {
                                        getString(R.string.security_passwords_do_not_match_error)
                                    } else {
                                        getString(R.string.security_passcodes_do_not_match_error)
                                    }
                                }
                            }
                        }
                    }
                    // Empty entries and mismatches reach this point. false keeps confirmation
                    // mistakes out of the unlock attempt count.
                    showInputError(false)

                    clearPasswordInput()
                }

                PasswordState.UNLOCK -> {
                    val enteredText = getEnteredText()

                    // Unlock compares the encrypted entry with the stored encrypted password. On
                    // success the force-unlock argument decides whether finishUnlock opens the
                    // security screen.
                    if (viewModel.encryptPassword(enteredText) == sharedPrefsStorage.getEncryptedLockPassword()) {
                        finishUnlock(arguments?.getBoolean("key_force_unlock", false) ?: false)
                    } else {
                        val sp = sharedPrefsStorage
                        // The logged exception only records which of the stored IV, salt and
                        // password are empty. None of their values are included.
                        Logger.error(PasswordNotAcceptedInvestigationException(
                            ivEmpty = sp.getEncryptedIv().isEmpty(),
                            saltEmpty = sp.getEncryptedSalt().isEmpty(),
                            encryptedPasswordEmpty = sp.getEncryptedLockPassword().isEmpty()
                        ))
                        showInputError(true)
                        clearPasswordInput()
                    }
                }

            }
        }
    }


    /**
     * Used in the shown code only as a payload for Logger.error, never thrown. Being a data class
     * gives it field-based equality and a toString listing the three flags.
     */
    data class PasswordNotAcceptedInvestigationException(
        val ivEmpty: Boolean,
        val saltEmpty: Boolean,
        val encryptedPasswordEmpty: Boolean,
    ) : Exception()


    /**
     * LOW and MEDIUM both use the PIN view. Only HIGH uses the text field.
     */
    fun getInputView(): View {
        return if (getComplexity() == PasswordComplexity.HIGH) {
            binding.inputPassword
        } else {
            binding.inputPin
        }
    }

    fun getEnteredText(): String {
        if (getComplexity() == PasswordComplexity.HIGH) {
            return binding.inputPassword.editText?.text.toString()
        } else {
            return binding.inputPin.text?.toString().orEmpty()
        }
    }

    /**
     * The current task's activities close first, then the blocked screen starts with the reason as
     * extra biometric_error_code. The shown callers pass 0 and 3.
     */
    fun startBiometricBlockedActivity(reason: Int) {
        activity?.finishAffinity()
        val nav = navigator
        val blockedIntent = Intent(nav.context, BiometricBlockedActivity::class.java)
        blockedIntent.putExtra("biometric_error_code", reason)
        nav.startActivity(blockedIntent)
    }

    /**
     * Checks run in order: forced-policy hardware failures, then a missing enrollment, then a
     * ready sensor. Any other case finishes the unlock without a prompt.
     */
    fun authenticateBiometric(refresh: Boolean, authenticateBiometricOnNextStart: Boolean) {

        //to show biometricBlockedActivity on forced unlockBiometric policy
        if (viewModel.sharedPrefsStorage.isForcedBiometricUnlock()) {
            activity?.let {
                val policy = BiometricManager.from(it)
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                // Only these three results count as unusable hardware under the forced policy.
                // Other failures continue to the checks below.
                if (policy == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    || policy == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED
                    || policy == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                ) {
                    return startBiometricBlockedActivity(3)
                }
            }
        }

        if (activity?.let {
                BiometricManager.from(it)
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
            } == true && viewModel.isBiometricAllowed
            && !isChangingPassword
        ) {
            // With strong biometrics supported but none enrolled, the setup dialog asks the user,
            // and its answer is observed for as long as the view lives.
            viewModel.buildRules(
                R.string.biometric_android_setup_dialog_title,
                R.string.biometric_android_setup_dialog_text,
                R.string.biometric_android_setup_dialog_positive_button,
                R.string.biometric_android_setup_dialog_negative_button
            )
                .observe(
                    viewLifecycleOwner,
                    FunctionCallback(
                        17,
                        MultiActionHandler(this@PasswordFragment, 1)
                    )
                )
        } else {
            if (activity?.let {
                BiometricManager.from(it).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS && viewModel.isBiometricAllowed && !isChangingPassword
                } == true) {
                showBiometricPrompt(refresh, authenticateBiometricOnNextStart)
            } else if (isChangingPassword) {
                finishUnlock(refresh)
            } else {
                // The argument equals loggedIn and not biometricsAllowed. For example, a logged-in
                // user without allowed biometrics gets true, so the security screen opens.
                finishUnlock(
                    !(viewModel.biometricsAllowed || !sharedPrefsStorage.isLoggedIn())
                )
            }
        }
    }

    fun showBiometricPrompt(refresh: Boolean, authenticateBiometricOnNextStart: Boolean) {
        // At 5 or more failed attempts nothing is shown. The prompt also needs an attached
        // activity and a device with a screen lock.
        if (viewModel.sharedPrefsStorage.getInvalidAppUnlockAttempts() < TOO_MANY_ATTEMPTS_BORDER) {
            val context = activity ?: return
            // Do not launch prompt if screenlock credentials (PIN, pattern, password) have not been set.
            val keyguardManager = context.applicationContext?.getSystemService(
                Context.KEYGUARD_SERVICE
            ) as KeyguardManager?

            if (keyguardManager != null && keyguardManager.isDeviceSecure) {
                Logger.debug("biometricPrompt Initialised: ${this::biometricPrompt.isInitialized}")

                val callback = AuthCallback(
                    this@PasswordFragment,
                    refresh,
                    authenticateBiometricOnNextStart
                )

                // A fresh prompt is bound to this fragment, and its callback runs on the
                // single-thread executor, carrying both flags.
                biometricPrompt = BiometricPrompt(this, executor, callback)

                Logger.debug("BIOMETRIC  authenticate Launched")

                biometricPrompt.authenticate(promptInfo)
            }
        }
    }

    companion object {
        /**
         * These keys connect the set and confirm steps through the shared arguments bundle.
         * onViewCreated reads them back by their literal strings.
         */
        const val KEY_FIRST_INPUT = "key_first_input"
        const val KEY_PASSWORD_STATE = "key_password_state"
        const val KEY_PASSWORD_COMPLEXITY = "key_password_complexity"
        const val KEY_CHANGE_PASSWORD = "key_change_password"

        /**
         * The counter is kept in preferences under key_user_invalid_app_unlock_attempts. Among the
         * methods shown, only finishUnlock sets it back to zero.
         */
        private const val TOO_MANY_ATTEMPTS_BORDER = 5
    }

}
