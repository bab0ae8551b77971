package com.quaranix.messenger.android.feature.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.quaranix.winside.engage.android.R
import databinding.ActivityTermsOfUseBinding
import app.binding.delegates.activityViewBinding
import javax.inject.Inject
import app.prefs.shared.SharedPrefsStorage
import setup.setupWebView
import setup.toVisibility
import terms.TermsStep
import app.base.BaseActivity as ActivityBase

class AcceptTermsActivity : ActivityBase(R.layout.activity_terms_of_use) {

    @set:Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    val viewModel: AcceptTermsViewModel by viewModels()
    private val binding by activityViewBinding(ActivityTermsOfUseBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)
        // A missing extra means false, which selects the full accept flow.
        val onlyTerms = intent.extras?.getBoolean("show_only_terms") ?: false

        if (!onlyTerms) {
            // step starts as ACCEPT_TERMS, so only a later accept or decline answers (and then closes) the screen.
            // In view-only mode step is not observed.
            // The value handed over on (re)attach was already answered, so only later settings answer.
            var attached = false
            viewModel.step.observe(this, Observer { step ->
                if (attached && step != TermsStep.ACCEPT_TERMS) viewModel.answer(step)
                attached = true
            })
            // The answer's way on (MultiActionHandler 5), then the screen closes.
            viewModel.action.observe(this) { settings.MultiActionHandler(this, 5)(it); finish() }
        }

        // The first delivery is TermsResponse.EMPTY. Later deliveries replace it once the request
        // completes.
        viewModel.terms.observe(this, Observer { termsResponse ->
            binding.webView.loadDataWithBaseURL(null, termsResponse.content, "text/html", "UTF-8", null)
        })

        // Goes through the back dispatcher, so in accept mode the toolbar arrow also declines.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // The accept and decline buttons and the back override exist only in the accept flow.
        val showBottomBar = !onlyTerms

        binding.webView.apply {
            setupWebView()
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                databaseEnabled = true
                allowFileAccess = true
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = false
                userAgentString = sharedPrefsStorage.userAgent
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        binding.bottomBar.visibility = showBottomBar.toVisibility()
        binding.acceptButton.setOnClickListener {
            // Any step other than ACCEPT_TERMS is an answer: the observer hands it on, and the screen closes once it is taken.
            viewModel.step.value = TermsStep.ENABLE_BIOMETRY
        }
        binding.declineButton.setOnClickListener {
            viewModel.step.value = TermsStep.DECLINE_TERMS
        }

        // Enabled only in the accept flow, where back means decline. In view-only mode back acts
        // normally.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(showBottomBar) {
            override fun handleOnBackPressed() {
                viewModel.step.value = TermsStep.DECLINE_TERMS
            }
        })
    }
}
