package app.onboard

import android.content.Intent
import android.net.Uri

import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R

import handlers.ActivityCallback

import logging.AppLog

import tasks.ActivityTask

import text.StringProvider

import ui.UiState

import urls.UrlBuilder

/**
 * eventType decides how invoke reads its argument: 0 is an OnboardingAction, 1 an OnboardingLink,
 * 2 a Boolean, and any other value an Int for ActivityTask. A mismatched argument throws
 * ClassCastException.
 */
class OnboardingEventHandler(
    val eventType: Int, val activity: OnBoardingActivity,
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        when (eventType) {
            0 -> {
                val buttonEvent = o as OnboardingAction
                // The progress dialog is hidden before every action, including the ones that do
                // nothing.
                activity.progressDialog.hide()
                val binding = activity.binding
                when (buttonEvent) {
                    OnboardingAction.SHOW_START -> {
                        val fragmentManager = activity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        // The start screen replaces the current fragment without a back stack
                        // entry. The details screen below adds one, so back returns to the
                        // previous fragment.
                        transaction.replace(binding.fragmentContainer.id, OnboardingStartFragment())
                        transaction.commit()
                    }

                    OnboardingAction.SHOW_DETAILS -> {
                        val fragmentManager = activity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        transaction.replace(binding.fragmentContainer.id, OnboardingDetailsFragment())
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }

                    OnboardingAction.CONFIGURE -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        model.loadConfiguration(resources, ConfigurationCallback(activity, binding, 0))
                    }

                    OnboardingAction.SSO_LOGIN -> {
                        val provider = activity.viewModel.selectedAuthProvider.value
                        if (provider != null) {
                            val model = activity.viewModel
                            // Only when key_sso_callback_supported is set (default false) does the
                            // login URL get the clientType parameter and open through the callback
                            // login.
                            if (model.settingsRepository.preferences.getBoolean("key_sso_callback_supported", false).get()) {
                                val navigator = activity.navigator
                                val ssoProviderUrl = provider.toLoginUrl(activity, activity.sharedPrefsStorage.domain)
                                navigator.openCallbackLogin(UrlBuilder.appendParameter("ENGAGE", ssoProviderUrl, "clientType"))
                            } else {
                                val navigator = activity.navigator
                                // The provider is read again here. If it is null by now, openLogin
                                // receives null.
                                val currentProvider = activity.viewModel.selectedAuthProvider.value
                                val ssoProviderUrl = if (currentProvider != null) {
                                    currentProvider.toLoginUrl(activity, activity.sharedPrefsStorage.domain)
                                } else {
                                    null
                                }
                                navigator.openLogin(ssoProviderUrl)
                            }
                        } else {
                            activity.navigator.openLogin(null)
                        }
                    }

                    OnboardingAction.RESET_PASSWORD -> {
                        val navigator = activity.navigator
                        val context = navigator.context
                        val shouldUseDifferentResetPasswordLink =
                            context.resources.getBoolean(R.bool.should_use_different_reset_password_link)
                        val storage = navigator.sharedPrefsStorage
                        val resetPasswordLink = if (shouldUseDifferentResetPasswordLink) {
                            context.resources.getString(R.string.custom_reset_password_url)
                        } else {
                            "https://" + storage.domain + "/f/reset"
                        }
                        try {
                            val vpcBrowserIntent = Intent("android.intent.action.VIEW", Uri.parse(resetPasswordLink))
                            vpcBrowserIntent.addCategory("android.intent.category.BROWSABLE")

                            // Check if we should open the flow in edge
                            val preferredBrowser = storage.preferences.getString("key_preferred_browser", "").get()
                            if (preferredBrowser == "edge") {
                                // Open in edge
                                vpcBrowserIntent.setPackage("com.microsoft.emmx")
                            } else {
                                vpcBrowserIntent.setPackage("com.android.chrome")
                            }
                            navigator.launch(vpcBrowserIntent)
                        } catch (e: Exception) {
                            navigator.openInBrowser(resetPasswordLink)
                            AppLog.tree.log("Could not be opened in google chrome")
                        }
                    }

                    OnboardingAction.RECONFIGURE -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        model.loadConfiguration(resources, ConfigurationCallback(activity, binding, 1))
                    }

                    OnboardingAction.ACCEPT_TERMS -> {
                        val navigator = activity.navigator
                        navigator.launch(Intent(navigator.context, AcceptTermsActivity::class.java))
                    }

                    else -> Unit
                }
            }

            1 -> {
                val navigationTargetEvent = o as OnboardingLink
                when (navigationTargetEvent) {
                    OnboardingLink.RESET_PASSWORD -> {
                        val navigator = activity.navigator
                        val model = activity.viewModel
                        val domain = activity.sharedPrefsStorage.domain
                        // This link passes the domain through normalizeDomain, while the
                        // RESET_PASSWORD action uses the stored domain as is.
                        navigator.openInBrowser("https://" + model.normalizeDomain(domain) + "/f/reset")
                    }

                    OnboardingLink.PRIVACY_POLICY -> {
                        val navigator = activity.navigator
                        val args = arrayOf<Any>()
                        val privacyPolicy = (navigator.strings as StringProvider).getString(R.string.privacy_policy_url, *args)
                        navigator.openInBrowser(privacyPolicy)
                    }

                    OnboardingLink.CONFIGURE -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        model.loadConfiguration(resources, ActivityCallback(activity, 19))
                    }

                    OnboardingLink.HELP -> activity.navigator.openHelp()
                    OnboardingLink.CONTACT -> activity.navigator.openContact()
                    OnboardingLink.IDLE -> Unit
                }
                UiState.DEFAULT
            }

            2 -> {
                val isChecked = o as Boolean
                val progressDialog = activity.progressDialog
                // true shows the progress dialog and false hides it.
                if (isChecked) {
                    progressDialog.show()
                } else {
                    progressDialog.hide()
                }
            }

            else -> {
                // Every other event type posts an ActivityTask, built from the Int argument, to
                // the UI thread.
                activity.runOnUiThread(ActivityTask(o as Int, activity))
            }
        }
    }
}
