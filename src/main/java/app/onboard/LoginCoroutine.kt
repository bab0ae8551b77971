package app.onboard

import datastore.SharedDataStore

// Save the session data used during onboarding in the shared data store
suspend fun loginCoroutine(
    sharedDataStore: SharedDataStore,
    domain: String,
    accessToken: String?,
    csrfToken: String?,
    cookies: List<String>,
    userId: String,
    apiContext: Boolean
) {
    // Values are passed on as given, and this suspends until the save returns.
    sharedDataStore.saveSession(domain, accessToken, csrfToken, cookies, userId, apiContext)
}
