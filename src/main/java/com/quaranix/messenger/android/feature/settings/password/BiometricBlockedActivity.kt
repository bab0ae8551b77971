/*
 * Shows the screen that tells the user biometric unlock is blocked or required, choosing the
 * message and the button label from the view model's error code. On create it reads a push payload
 * from the intent extras and builds mainRouter from mainRouterFactory with it and the event
 * handler. The button always closes the task through finishAffinity, whichever label it shows.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.os.Bundle
import androidx.activity.viewModels
import app.navigation.Navigator as EventHandler
import com.quaranix.messenger.android.databinding.ActivityBiometricBlockedBinding
import com.quaranix.messenger.android.io.model.receive.FirebasePayload
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import firebase.FirebasePayloadParser as FirebaseUtils
import javax.inject.Inject
import app.main.routing.LaunchRouter as MainRouter
import app.main.routing.LaunchRouter as LaunchRouterImpl
import app.di2.PushMessageFactory as MainRouterFactory
import app.base.BaseActivity as BaseBiometricActivity
import viewbinding.activityViewBinding

@AndroidEntryPoint
class BiometricBlockedActivity : BaseBiometricActivity() {
    @Inject
    lateinit var mainRouterFactory: MainRouterFactory
    lateinit var mainRouter: MainRouter
    @Inject
    lateinit var firebaseUtils: FirebaseUtils
    @Inject
    lateinit var router: LaunchRouterImpl

    private val binding by activityViewBinding(ActivityBiometricBlockedBinding::inflate)
    /**
     * Lazy, so the EventHandler is built from this activity only when onCreate first passes it to
     * the factory.
     */
    private val eventHandler by lazy {
        EventHandler(this)
    }
    private val viewModel by viewModels<BiometricBlockedViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // payload is null when the intent has no extras; otherwise extractFirebase decides the
        // result from the bundle.
        val payload: FirebasePayload? = intent.extras?.run {
            firebaseUtils.extractFirebase(this)
        }
        // mainRouter is lateinit and set only here, so reading it before onCreate throws
        // UninitializedPropertyAccessException.
        mainRouter = mainRouterFactory.create(this, payload, eventHandler)

        // For example, code 1 gives the too-many-attempts text, and 0 (the view model's default
        // when no code was saved) falls through to the mandatory message.
        val message = when (viewModel.errorCode) {
            1 -> viewModel.translate(R.string.biometric_android_error_too_many_attempts)
            2 -> viewModel.translate(R.string.biometric_android_error_try_again_later)
            3 -> viewModel.translate(R.string.biometric_android_error_biometric_not_found)
            else -> viewModel.translate(R.string.biometric_android_mandatory_message)
        }
        message.observe(this) {
            binding.txtMsg.text = it
        }
        // Codes 3 and 0 both fall to else and share the continue label; only 1 and 2 get their own
        // labels.
        val buttonText = when (viewModel.errorCode) {
            1 -> viewModel.translate(R.string.shared_try_again)
            2 -> viewModel.translate(R.string.shared_close)
            else -> viewModel.translate(R.string.shared_continue)
        }
        buttonText.observe(this) {
            binding.btnContinue.text = it
        }
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so try again, close and continue all act the same.
        binding.btnContinue.setOnClickListener { finishAffinity() }
    }
}
