/*
 * Turns an SSO browser callback into a signed-in session. handleCallbackUri reads the callback
 * query and exchanges the authorization code for tokens, which it stores in sharedPrefs. It then
 * runs completeSetup, which fetches the user, stores their profile, registers the device for push
 * and syncs before posting PROCEED to loginState. Each failure branch goes through showLoginError,
 * which posts a message resource and ONBOARDING. The activity observes both LiveData values.
 */
package com.quaranix.messenger.android.feature.onboard.sso

import app.prefs.shared.SharedPrefsStorage
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import com.quaranix.messenger.android.io.network.exceptions.TokenRefreshFailedException
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.lifecycle.HiltViewModel
import logging.Logger
import restrictions.RestrictionPrefs
import app.messaging.permissionsSync
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import errors.ErrorHandler
import datastore.SharedDataStore
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import login.LoginState
import kotlinx.coroutines.launch
import java.net.URI
import javax.inject.Inject

@HiltViewModel
class ReceiveSsoCallbackViewModel @Inject constructor(
    val sharedPrefs: SharedPrefsStorage,
    private val onboardApi: OnboardApiInterface,
    private val coyoApi: CoyoApiInterface,
    private val errorHandler : ErrorHandler,
    private val permissionManager: OnboardRepository,
    private val settingsManager: FirebaseDataService,
    private val modelSyncer: SessionProvider,
    private val translationsRepository: TranslationsRepository,
    private val socialReactionsRepository: SocialReactionsRepository,
    val sharedDataStore: SharedDataStore,
    /** Stores the signed-in user's own profile, as the password and web sign-ins do. */
    private val colleagueLoader: interactor.ColleagueLoader,
): ViewModel() {

    /**
     * Each step runs only if the one before it succeeded, so PROCEED is posted only after the
     * profile was fetched, the device registered and permissions synced.
     */
    private suspend fun completeSetup() {
        val me = coyoApi.me()
        val meData = me.body()

        if (me.isSuccessful && meData != null) {
            sharedPrefs.setUserId(meData.id)
            // The user's own contact, slug, permissions and flags, which the menu's header and profile read.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { settings.MultiActionHandler(colleagueLoader, 11)(meData) }

            val userId = sharedPrefs.getUserId()
            val firebaseToken = sharedPrefs.getFirebaseToken()
            // Registration needs both a push token and a user id. If either is blank, the request
            // is skipped, registerDevice stays null and the same error as a failed call is shown.
            val registerDevice = if(firebaseToken.isNotBlank() && userId.isNotBlank()) coyoApi.registerDeviceAsync(userId, RegisterDeviceRequest(
                "${Build.BRAND} ${Build.MODEL}",
                firebaseToken
            )) else null
            if(registerDevice?.isSuccessful == true) {
                modelSyncer.sync()
                settingsManager.refresh()

                socialReactionsRepository.clearCache()

                OnboardRepository.initialize(permissionManager)
                // permissionsSync runs in permissionManager's own coroutine scope after
                // initialize. join suspends until it ends, so PROCEED is never posted before the
                // sync finishes.
                val scope = permissionManager.launch { permissionsSync(permissionManager) }
                scope.join()
                loginState.value = LoginState.PROCEED
            } else {
                showLoginError("Couldn't register @Firebase")
            }
        } else {
            showLoginError("Couldn't fetch users/me")
        }
    }


    suspend fun handleCallbackUri(uri: URI) {
        // This message matches no known code, so the user sees the generic error.
        val query = uri.query ?: return showLoginError("Callback URI has no query")
        val queryParams = mutableMapOf<String, String>()
        // Each pair splits at its first '=', so "k=a=b" gives key "k" and value "a=b". Pieces
        // without '=' are skipped, and a repeated key keeps its last value. Example:
        // "success=true&authorization_code=x1" gives code "x1" and success true.
        query.split('&').forEach {
            if (it.indexOf('=') < 0) return@forEach
            val key = it.substring(0, it.indexOf('='))
            val value = it.substring(it.indexOf('=')+1)
            queryParams[key] = value
        }

        val code = queryParams["authorization_code"]
        // Only the exact text "true" counts as success.
        val success = queryParams["success"] == "true"
        val errorCode = queryParams["errorCode"]

        // errorCode may be null here, for example with success=true but no code, which leads to
        // the generic message.
        if (!success || code == null) {
            showLoginError(errorCode)
        } else {
            val tokens = onboardApi.authCodeLogin(code, "authorization_code")
            if(tokens.isSuccessful) {
                val authToken = tokens.body()
                if(authToken != null) {
                    sharedPrefs.setAccessToken(authToken.access_token)
                    sharedPrefs.setRefreshToken(authToken.refresh_token)
                    sharedPrefs.setLoggedIn(true)
                    sharedPrefs.settings.getBoolean("sso_login", RestrictionPrefs.ssoLoginDefault).set(true)

                    // ssoLoginSetup runs in its own coroutine without being awaited, while
                    // completeSetup continues in the caller's coroutine.
                    viewModelScope.launch { ssoLoginSetup() }
                    completeSetup()
                } else {
                    showLoginError("Didn't receive any access/refresh token")
                }
            } else {
                showLoginError("Error while fetching token: ${tokens.code()}: ${tokens.message()}")
            }
        }
    }

    /**
     * errorCode doubles as log text. Only "SSO_LOGIN_DENIED" and "SSO_USER_NOT_FOUND" get specific
     * messages, and any other text, or null, maps to the generic one.
     */
    private fun showLoginError(errorCode: String?) {
        Logger.error("Login failed: $errorCode")

        val messageId = when (errorCode) {
            "SSO_LOGIN_DENIED" -> R.string.shared_sso_login_denied_error
            "SSO_USER_NOT_FOUND" -> R.string.shared_sso_user_not_found_error
            else -> R.string.shared_something_went_wrong
        }
        errorMessage.value = messageId

        errorHandler.handle(TokenRefreshFailedException)
        // ONBOARDING makes the observing activity set its result and finish.
        loginState.value = LoginState.ONBOARDING
    }

    /**
     * Holds a string resource id, which the activity shows as a toast.
     */
    val errorMessage = MutableLiveData<Int>()

    /**
     * Starts at NONE, which the activity ignores until setup succeeds or fails.
     */
    val loginState = MutableLiveData(LoginState.NONE)
}
