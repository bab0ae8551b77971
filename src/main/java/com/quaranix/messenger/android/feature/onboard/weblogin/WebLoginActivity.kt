/*
 * Runs web sign-in in a WebView. Settings are applied first. Then the injected client and
 * JavaScript bridge are both given the same WebView and view model, and the start URL is loaded:
 * it comes from an intent extra, or is built from the stored domain. The activity observes the
 * view model's state and acts only when it becomes LOGIN_SUCCEEDED.
 */
package com.quaranix.messenger.android.feature.onboard.weblogin

import app.prefs.shared.SharedPrefsStorage
import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import com.quaranix.messenger.android.databinding.ActivityWebLoginBinding
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity as BaseBindingActivity
import weblogin.CoyoWebViewClient
import weblogin.LoginState
import weblogin.WebLoginBindingFunction
import weblogin.WebLoginJsBridge

/**
 * Page scripts reach the bridge object as window.AndroidJavascriptBridge.
 */
private const val ANDROID_JS_BRIDGE = "AndroidJavascriptBridge"
/**
 * Optional intent extra. When present, it replaces the URL built from the domain.
 */
private const val EXTRA_LOGIN_URL = "extra_login_url"
private const val LOGIN_URL_SUFFIX = "/f/login"

class WebLoginActivity : BaseBindingActivity(R.layout.activity_web_login, 0) {

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    @Inject
    lateinit var webViewClientWeb: CoyoWebViewClient

    @Inject
    lateinit var webLoginFrontendInterface: WebLoginJsBridge

    private val viewModel: WebLoginViewModel by viewModels()

    private val binding by activityViewBinding(WebLoginBindingFunction.instance)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The WebView is set up and starts loading before state is observed. The observer then
        // receives the current value first, which starts as LOGIN.
        binding.initializeWebView()
        viewModel.state.observe(this) {
            handleState(it)
        }

    }

    /** Once the session is set up the home screen opens as a new task, ending the sign-in (kind 19). */
    private fun handleState(it: LoginState?) {
        // Every other state, and null, is ignored.
        if (it == LoginState.LOGIN_SUCCEEDED) handlers.ActivityCallback(this, 19)()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun ActivityWebLoginBinding.initializeWebView() {
        // setup WebView with settings/clients/interface
        WebView.setWebContentsDebuggingEnabled(false)
        webView.id = R.id.web_login_web_view
        webView.settings.apply {
            setJavaScriptEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
            setDomStorageEnabled(true)
            setDatabaseEnabled(true)
            setAllowFileAccess(true)
            setLoadWithOverviewMode(true)
            setUseWideViewPort(true)
            setSupportZoom(true)
            setBuiltInZoomControls(false)
            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            // Replaces the default user agent with the stored one.
            userAgentString = sharedPrefsStorage.userAgent
        }
        // Only methods marked @JavascriptInterface are exposed. The object shows up to scripts
        // only from the next page load, so it has to be added before loadUrl.
        webView.addJavascriptInterface(webLoginFrontendInterface, ANDROID_JS_BRIDGE)
        webView.webChromeClient = WebChromeClient()

        // The client and bridge get their WebView and view model before loading starts, so
        // callbacks from the first page can already reach them.
        webViewClientWeb.webView = webView
        webViewClientWeb.viewModel = viewModel
        webView.webViewClient = webViewClientWeb
        webLoginFrontendInterface.viewModel = viewModel
        webLoginFrontendInterface.webView = webView
        // The extra wins whenever it is present. Otherwise the domain is read from the view
        // model's storage.
        binding.webView.loadUrl(intent.getStringExtra(EXTRA_LOGIN_URL) ?: "https://${viewModel.sharedPrefsStorage.getDomain()}$LOGIN_URL_SUFFIX")
    }

}
