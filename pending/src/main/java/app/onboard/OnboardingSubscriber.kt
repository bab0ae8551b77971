package app.onboard

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.messaging.ChannelUpdateMapper
import app.permissions.clearPermissions
import app.prefs.shared.RestrictionPrefs
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/**
 * With i = 0, a password login is finished for the view model receiver with the username argument.
 * With 1, socket events for the iz.d_2 receiver are handled using the argument as extra headers.
 * Any other value subscribes to client.f(argument).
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
                it.prefs.settings.getPreference("sso_login", RestrictionPrefs.BOOLEAN_DEFAULT).set(false)
                // Save session credentials in shared data storage
                it.viewModelScope.launch {
                    loginCoroutine(
                        sharedDataStore = it.sharedDataStore,
                        domain = it.prefs.getDomain(),
                        accessToken = it.prefs.getAccessToken(),
                        csrfToken = it.prefs.getCsrfToken(),
                        cookies = it.prefs.getCookies(),
                        userId = it.prefs.getUserId(),
                        apiContext = it.prefs.isApiContext()
                    )
                }
                it.loading.postValue(false)
                // Change password if it is enforced
                if (it.prefs.isPasswordChangeEnforced()) {
                    // Syncing, refresh and clearing wait until after the change, in
                    // OnboardingViewModelHandler type 1, which does not clear permissions.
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
            1 -> {
                val client = receiver as iz.d_2
                @Suppress("UNCHECKED_CAST")
                val extraHeaders = argument as List<jz.c_2>?
                val event = value as jz.b_2
                // Only ordinals 0 to 2 are handled; any other is ignored.
                when (event.a.ordinal) {
                    0 -> {
                        val headers = ArrayList<jz.c_2>()
                        headers.add(jz.c_2("accept-version", "1.1,1.2"))
                        // In STOMP, the first number is the client's outgoing heart-beat interval
                        // and 0 asks for none back. For example, 10000 gives "10000,0".
                        headers.add(jz.c_2("heart-beat", "${client.k.c},0"))

                        if (extraHeaders != null) {
                            // Extra headers go after the defaults; null adds none.
                            headers.addAll(extraHeaders)
                        }

                        client.a.c(jz.d_2("CONNECT", null, headers).a())
                            .subscribe(ChannelUpdateMapper(3, client, event))
                    }
                    1 -> {
                        Log.d("d", "Socket closed")

                        client.a()
                    }
                    2 -> {
                        Log.d("d", "Socket closed with error")

                        client.i.onNext(event)
                    }
                }
            }
            else -> {
                val client = receiver as iz.d_2
                client.f(argument as iz.e_2).subscribe()
            }
        }
    }
}
