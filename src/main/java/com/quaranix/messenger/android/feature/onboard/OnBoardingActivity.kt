/*
 * Shows the onboarding screen with navigation hidden and binds its layout through
 * ActivityBindingFactory. In onCreate, it subscribes the view model's step, errorType, loading and
 * errorMessage LiveData to handlers that are scoped to this activity's lifecycle.
 */
package com.quaranix.messenger.android.feature.onboard

import android.os.Bundle
import app.base.BaseActivity
import app.onboard.ActivityBindingFactory
import app.onboard.OnboardingEventHandler
import app.prefs.shared.SharedPrefsStorage
import app.binding.delegates.activityViewBinding
import android.app.ProgressDialog
import app.likes.ui.FunctionCallback
import com.quaranix.winside.engage.android.R
import androidx.activity.viewModels

class OnBoardingActivity : BaseActivity(R.layout.activity_on_boarding, 28) {

    lateinit var sharedPrefsStorage: SharedPrefsStorage

    val viewModel by viewModels<OnboardingViewModel>()

    val binding by activityViewBinding(ActivityBindingFactory)

    /**
     * The dialog is created on first access, with this activity as its context.
     */
    val progressDialog by lazy { ProgressDialog(this) }

    override fun shouldShowNavigation() = false
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val currentViewModel = viewModel

        // Because this activity is the lifecycle owner, updates are delivered only while it is
        // active and stop when it is destroyed. Each stream gets its own handler instance.
        currentViewModel.step.observe(this, FunctionCallback(OnboardingEventHandler(0, this)))
        currentViewModel.errorType.observe(this, FunctionCallback(OnboardingEventHandler(1, this)))
        currentViewModel.loading.observe(this, FunctionCallback(OnboardingEventHandler(2, this)))
        currentViewModel.errorMessage.observe(this, FunctionCallback(OnboardingEventHandler(3, this)))
    }
}
