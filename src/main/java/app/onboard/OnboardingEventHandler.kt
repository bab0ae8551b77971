/*
 * Turns onboarding events from OnBoardingActivity into navigation, browser launches, dialog
 * changes and toasts. Each instance handles one kind of event, fixed by eventType. Steps swap
 * fragments in the activity's container, start a translation load with a callback, or open login,
 * reset and terms screens. Destinations open links, help, contact or the update screen, and the
 * Boolean kind shows or hides the progress dialog.
 */
package app.onboard

import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R

import handlers.ActivityCallback

import logging.Logger


/**
 * eventType decides how invoke reads its argument: 0 is an OnboardingStep, 1 an OnboardingDestination,
 * 2 a Boolean, and any other value an Int message shown as a toast. A mismatched argument throws
 * ClassCastException.
 */
class OnboardingEventHandler(
    val eventType: Int, val activity: OnBoardingActivity,
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        when (eventType) {
            0 -> {
                val buttonEvent = o as OnboardingStep
                // Every step hides the progress dialog before acting, including the steps that
                // match no branch.
                activity.progressDialog.hide()
                val binding = activity.binding
                when (buttonEvent) {
                    OnboardingStep.WELCOME -> {
                        val fragmentManager = activity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        // No back stack entry is added, so back does not return to the fragment
                        // being replaced.
                        transaction.replace(binding.fragmentContainer.id, OnboardingWelcomeFragment())
                        transaction.commit()
                    }

                    OnboardingStep.DOMAIN -> {
                        val fragmentManager = activity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        transaction.replace(binding.fragmentContainer.id, OnboardingDetailsFragment())
                        // Added to the back stack, so back pops this fragment and shows the
                        // previous one again.
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }

                    OnboardingStep.LOGIN -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        // Nothing moves onward here. The NavigateAction built from the activity
                        // and binding is handed to the translation load.
                        model.loadCustomTranslations(resources, NavigateAction(activity, binding, 0))
                    }

                    OnboardingStep.WEB_LOGIN -> {
                        val provider = activity.viewModel.selectedProvider.value
                        if (provider != null) {
                            val model = activity.viewModel
                            // The setting defaults to false. Callback login therefore needs a
                            // stored true value and a selected provider.
                            if (model.prefs.settings.getBoolean("key_sso_callback_supported", false).get()) {
                                val navigator = activity.navigator
                                val ssoProviderUrl = provider.toLoginUrl(activity, activity.sharedPrefsStorage.getDomain())
                                // appendQueryParameter keeps any query the provider URL already
                                // has and adds clientType=ENGAGE to it.
                                navigator.openCallbackLogin(Uri.parse(ssoProviderUrl).buildUpon().appendQueryParameter("clientType", "ENGAGE").toString())
                            } else {
                                val navigator = activity.navigator
                                // The provider is read again here. If it is null at this point,
                                // openLogin gets null, just as when no provider was selected.
                                val currentProvider = activity.viewModel.selectedProvider.value
                                val ssoProviderUrl = if (currentProvider != null) {
                                    currentProvider.toLoginUrl(activity, activity.sharedPrefsStorage.getDomain())
                                } else {
                                    null
                                }
                                navigator.openLogin(ssoProviderUrl)
                            }
                        } else {
                            activity.navigator.openLogin(null)
                        }
                    }

                    OnboardingStep.RESET_PASSWORD -> {
                        val navigator = activity.navigator
                        val context = navigator.context
                        val shouldUseDifferentResetPasswordLink =
                            context.resources.getBoolean(R.bool.should_use_different_reset_password_link)
                        val storage = activity.sharedPrefsStorage
                        // A resource flag chooses between a configured URL and a reset path on the
                        // stored domain. This step uses the domain as stored, while the
                        // RESET_PASSWORD destination below normalizes it first.
                        val resetPasswordLink = if (shouldUseDifferentResetPasswordLink) {
                            context.resources.getString(R.string.custom_reset_password_url)
                        } else {
                            "https://" + storage.getDomain() + "/f/reset"
                        }
                        try {
                            // The intent is pinned to one browser package by setPackage, so only
                            // that app can handle it. If launching throws, the catch opens the
                            // same link through openInBrowser and logs the failure.
                            val vpcBrowserIntent = Intent("android.intent.action.VIEW", Uri.parse(resetPasswordLink))
                            vpcBrowserIntent.addCategory("android.intent.category.BROWSABLE")

                            // Check if we should open the flow in edge
                            val preferredBrowser = storage.settings.getString("key_preferred_browser", "").get()
                            if (preferredBrowser == "edge") {
                                // Open in edge
                                vpcBrowserIntent.setPackage("com.microsoft.emmx")
                            } else {
                                // Any stored value other than "edge", including the empty default,
                                // picks this package.
                                vpcBrowserIntent.setPackage("com.android.chrome")
                            }
                            navigator.launch(vpcBrowserIntent)
                        } catch (e: Exception) {
                            navigator.openInBrowser(resetPasswordLink)
                            Logger.log("Could not be opened in google chrome")
                        }
                    }

                    OnboardingStep.ENFORCE_PASSWORD_CHANGE -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        // Works like LOGIN, but the NavigateAction is built with 1 instead of 0.
                        model.loadCustomTranslations(resources, NavigateAction(activity, binding, 1))
                    }

                    OnboardingStep.AGREE_TOU -> {
                        val navigator = activity.navigator
                        // The terms screen is started from the navigator's context, not from the
                        // activity directly.
                        navigator.launch(Intent(navigator.context, AcceptTermsActivity::class.java))
                    }

                    else -> Unit
                }
            }

            1 -> {
                val navigationTargetEvent = o as OnboardingDestination
                when (navigationTargetEvent) {
                    OnboardingDestination.RESET_PASSWORD -> {
                        val navigator = activity.navigator
                        val model = activity.viewModel
                        val domain = activity.sharedPrefsStorage.getDomain()
                        navigator.openInBrowser("https://" + OnboardingViewModel.normalizeDomain(domain) + "/f/reset")
                    }

                    OnboardingDestination.PRIVACY_POLICY -> {
                        val navigator = activity.navigator
                        val args = arrayOf<Any>()
                        // The spread array is empty, so the string resource is read with no format
                        // arguments.
                        val privacyPolicy = activity.getString(R.string.privacy_policy_url, *args)
                        navigator.openInBrowser(privacyPolicy)
                    }

                    OnboardingDestination.HOME -> {
                        val model = activity.viewModel
                        val resources = activity.resources
                        model.loadCustomTranslations(resources, ActivityCallback(activity, 19))
                    }

                    OnboardingDestination.HELP -> activity.navigator.openHelp()
                    OnboardingDestination.CONTACT -> activity.navigator.openContact()
                    OnboardingDestination.APP_UPDATE -> activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.common.EnforceAppUpdateActivity::class.java))
                    // NONE is accepted and ignored, so no branch is left unhandled.
                    OnboardingDestination.NONE -> Unit
                }
            }

            2 -> {
                // A null argument throws here, because a null cannot be cast to a non-null
                // Boolean.
                val isChecked = o as Boolean
                val progressDialog = activity.progressDialog
                if (isChecked) {
                    progressDialog.show()
                } else {
                    progressDialog.hide()
                }
            }

            else -> {
                // Every other event type shows the Int argument's message on the UI thread.
                activity.runOnUiThread { Toast.makeText(activity, o as Int, Toast.LENGTH_LONG).show() }
            }
        }
    }
}
