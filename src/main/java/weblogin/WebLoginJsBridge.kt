/*
 * Receives JSON messages posted by the login page's JavaScript and acts on login and logout
 * events. A successful login stores cookies, fetches a CSRF token and saves the session. It then
 * chains contact loading, device registration and the final login step. A logout resets the screen
 * state and clears stored session data. viewModel must be set before the page posts a message.
 */
package weblogin

import android.webkit.JavascriptInterface
import androidx.lifecycle.viewModelScope
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginViewModel
import com.squareup.moshi.JsonAdapter
import io.reactivex.Single
import kotlinx.coroutines.launch
import logging.Logger
import restrictions.RestrictionPrefs

class WebLoginJsBridge(
    val sharedPrefs: SharedPrefsStorage,
    val adapter: JsonAdapter<WebLoginEvent>
) {

    lateinit var viewModel: WebLoginViewModel
    var webView: android.webkit.WebView? = null

    @JavascriptInterface
    fun postMessage(event: String) {
        Logger.apply {
            log("Got plain javascript event $event")
            val processedEvent = adapter.fromJson(event)!!
            log("Got event $processedEvent")
            when (processedEvent) {
                is LoginEvent -> {
                    if (processedEvent.success) {
                        sharedPrefs.setLoggedIn(true)
                        // Stores the page's ssoLogin flag in the settings.
                        sharedPrefs.settings.getBoolean("sso_login", RestrictionPrefs.ssoLoginDefault).set(processedEvent.ssoLogin)
                        // Only the LOGIN state starts the flow; in any other state the event
                        // leaves just the flags stored above.
                        if (viewModel.mutableState.value == LoginState.LOGIN) {
                            val viewModel = viewModel.also {
                                it.viewModelErrorHandler.clear()
                                val state = it.mutableState
                                state.postValue(LoginState.PROGRESS)
                                val sharedPrefsStorage = it.sharedPrefsStorage
                                // The domain's cookie string is split into trimmed parts, for
                                // example "a=1; b=2" gives a=1 and b=2; when there is no cookie an
                                // empty set is stored.
                                val cookies =
                                    it.cookieManager.getCookie("https://${sharedPrefsStorage.getDomain()}/")?.split(";")?.map(String::trim) ?: emptyList()
                                sharedPrefsStorage.settings.getStringSet("cookies")
                                    .set(cookies.toSet())
                                log("Acquiring CSRF token")
                                log("Old CSRF Token ${if (sharedPrefsStorage.getCsrfToken().isNullOrEmpty()) "empty" else "set"}")
                                // A synchronous call on the bridge thread; a missing body or token
                                // stores an empty string. A failure is reported, but the contact
                                // chain below still starts.
                                try {
                                    sharedPrefsStorage.setCsrfToken(
                                        it.onboardApiInterface.getCsrfToken().execute().body()?.token
                                            ?: ""
                                    )
                                    // Runs after the token is stored, so the saved session
                                    // includes the new CSRF token.
                                    it.viewModelScope.launch {
                                        it.sharedDataStore.saveSession(
                                            sharedPrefsStorage.getDomain(),
                                            sharedPrefsStorage.getAccessToken(),
                                            sharedPrefsStorage.getCsrfToken(),
                                            sharedPrefsStorage.cookies,
                                            sharedPrefsStorage.getUserId(),
                                            sharedPrefsStorage.isApiContext()
                                        )
                                    }
                                } catch (exception: Exception) {
                                    it.viewModelErrorHandler.handle(exception)
                                }
                                // start contact fetch
                                viewModel.contactsInteractor.contacts()
                                    .subscribeOn(viewModel.apiScheduler).flatMap { WebLoginActions(viewModel, 0).invoke(it) as Single<*> }
                                    .flatMap {
                                        // Discards the registration result so the final step
                                        // receives Unit. The chain is subscribed on the API
                                        // scheduler and delivers on the main thread, and its
                                        // subscription goes into the view model's disposables.
                                        Single.just(Unit)
                                    }
                                    .observeOn(viewModel.schedulerMainThread)
                                    .subscribe({ WebLoginActions(viewModel, 1).invoke(it) }, viewModel.viewModelErrorHandler::handle)
                                    .apply(viewModel.disposables::add)
                            }
                        }
                    }
                }
                is LogoutEvent -> {
                    // Marks the user logged out, returns the screen to LOGIN, and clears
                    // permissions, the session and the shared data store, the last one in a
                    // coroutine.
                    sharedPrefs.setLoggedIn(false)
                    viewModel.run {
                        mutableState.postValue(LoginState.LOGIN)
                        sharedPrefsStorage.clearGlobalPermissions()
                        sharedPrefsStorage.clearSession()
                        viewModelScope.launch {
                            sharedDataStore.clear()
                        }
                    }
                }
                // The page's other events (transitions, profile, providers) are not handled here.
                else -> {}
            }
        }
    }
}
