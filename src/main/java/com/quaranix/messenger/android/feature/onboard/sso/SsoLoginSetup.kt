package com.quaranix.messenger.android.feature.onboard.sso

/** Hands the new SSO session to the shared data store, where the cross-platform client reads it. */
internal suspend fun ReceiveSsoCallbackViewModel.ssoLoginSetup() = with(sharedPrefs) {
    sharedDataStore.saveSession(getDomain(), getAccessToken(), getCsrfToken(), cookies, getUserId(), isApiContext())
}
