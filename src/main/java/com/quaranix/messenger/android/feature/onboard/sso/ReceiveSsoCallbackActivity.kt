package com.quaranix.messenger.android.feature.onboard.sso

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import app.base.BaseActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch
import logging.Logger
import login.LoginState
import java.net.URI

class ReceiveSsoCallbackActivity : BaseActivity() {

    companion object {
        const val NONE_CODE = 0
    }

    private val viewModel by viewModels<ReceiveSsoCallbackViewModel>()

    /**
     * Acts only when the intent carries a URI; an intent without data leaves the screen waiting on
     * the view model.
     */
    private fun processIntentData() {
        Logger.log("I received something here!")

        intent.data?.let { uri ->
            // The query carries the authorization code, so it is left out of the log
            Logger.log("SSO callback received: ${intent.data?.buildUpon()?.clearQuery()?.build()}")
            launch {
                viewModel.handleCallbackUri(URI(uri.toString()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_sso_callback)

        processIntentData()

        viewModel.loginState.observe(this) { loginState ->
            when (loginState) {
                // NONE is the starting state, so the screen stays open until the callback has been
                // handled.
                LoginState.NONE -> {}
                LoginState.ONBOARDING -> {
                    // NONE_CODE is 0, the same value as Activity.RESULT_CANCELED, so the caller
                    // sees a cancel.
                    setResult(NONE_CODE, Intent())
                    finish()
                }
                LoginState.PROCEED -> {
                    // Signed in: the home screen opens as a new task, ending the sign-in (the browser started this screen).
                    handlers.ActivityCallback(this, 19)()
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }

        viewModel.errorMessage.observe(this) { errorResId ->
            Toast.makeText(this, errorResId, Toast.LENGTH_LONG).show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The callback read below is the new one: a second return from the browser brings a new code.
        setIntent(intent)
        processIntentData()
    }
}
