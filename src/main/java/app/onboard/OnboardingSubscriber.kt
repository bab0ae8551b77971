package app.onboard

import androidx.lifecycle.viewModelScope
import app.permissions.clearPermissions
import restrictions.RestrictionPrefs
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/**
 * With i = 0, a password login is finished for the view model receiver with the username argument.
 */
class OnboardingSubscriber(
    private val i: Int,
    private val receiver: Any?,
    private val argument: Any?
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (i) {
            0 -> {
                val it = receiver as OnboardingViewModel
                val username = argument as CharSequence
                it.prefs.username = username.toString()
                // Save SSO method
                it.prefs.settings.getBoolean("sso_login", RestrictionPrefs.BOOLEAN_DEFAULT).set(false)
                // Save session credentials in shared data storage
                it.viewModelScope.launch {
                    loginCoroutine(
                        sharedDataStore = it.sharedDataStore,
                        domain = it.prefs.getDomain(),
                        accessToken = it.prefs.getAccessToken(),
                        csrfToken = it.prefs.getCsrfToken(),
                        cookies = it.prefs.cookies,
                        userId = it.prefs.getUserId(),
                        apiContext = it.prefs.isApiContext()
                    )
                }
                it.loading.postValue(false)
                // Change password if it is enforced
                if (it.prefs.isPasswordChangeEnforced()) {
                    // Syncing, refresh and clearing wait until after the change, in
                    // OnboardingViewModelHandler type 1, permissions included.
                    it.step.postValue(OnboardingStep.ENFORCE_PASSWORD_CHANGE)
                } else {
                    it.modelSyncer.sync()
                    it.settingsManager.refresh()
                    it.socialReactionsRepository.clear()
                    clearPermissions(it.permissionManager)

                    // Show the terms of use if they are required, otherwise the home page
                    if (it.prefs.isFullyLoggedIn() && it.prefs.isSystemWideTermsRequired()) {
                        it.step.postValue(OnboardingStep.AGREE_TOU)
                    } else {
                        it.errorType.postValue(OnboardingDestination.HOME)
                    }
                }
            }
            // 1 and the other kinds were the STOMP client's own connection handling (CONNECT
            // with its headers once the socket opens, close, send), which the STOMP library does
            // itself; no caller of this class uses them.
            else -> throw IllegalArgumentException("Unknown kind $i")
        }
    }
}
