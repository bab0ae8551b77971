/*
 * Groups onboarding follow-up steps behind one function object chosen by type. The steps are
 * registering the device, finishing after an enforced password change, passing a login error to
 * the view model, registering only when no change is enforced, and logging out. Value is read only
 * by the error step; every other type ignores it.
 */
package app.onboard

import restrictions.RestrictionPrefs
import app.permissions.clearPermissions
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import io.reactivex.Single

class OnboardingViewModelHandler(private val model: OnboardingViewModel, private val type: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                return model.registerDevice()
            }
            1 -> {
                // Clears the stored enforcement setting before syncing, refreshing settings and
                // clearing reactions and permissions.
                model.prefs.settings.getBoolean("enforce_password_change", RestrictionPrefs.BOOLEAN_DEFAULT).set(false)
                model.modelSyncer.sync()
                model.settingsManager.refresh()
                model.socialReactionsRepository.clear()
                clearPermissions(model.permissionManager)

                // Show the terms of use if they are required, otherwise the home page
                if (model.prefs.isFullyLoggedIn() && model.prefs.isSystemWideTermsRequired()) {
                    model.step.postValue(OnboardingStep.AGREE_TOU)
                } else {
                    model.errorType.postValue(OnboardingDestination.HOME)
                }
                return Unit
            }
            2 -> {
                // Call on error callback in onBoardingViewModel to resolve proper error dialog in UI layer
                model.handleLoginError(value as Throwable)
                return Unit
            }
            3 -> {
                return if (!model.prefs.isPasswordChangeEnforced()) {
                    model.registerDevice()
                } else {
                    // No registration is made while a change is enforced; the Single emits Unit at
                    // once, so the caller's chain still completes.
                    Single.just(Unit)
                }
            }
            else -> {
                // Any type other than 0 to 3, negatives included, logs out.
                return model.authInteractor.logout()
            }
        }
    }
}
