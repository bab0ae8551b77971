package app.network

/** Copies the current session from the shared preferences into the shared data store. */
internal suspend inline fun AuthInterceptor.syncSessionData() {
  // Each value is read at call time, so a just-refreshed token is what gets stored.
  sharedDataStore.saveSession(
      sharedPrefsStorage.getDomain(),
      sharedPrefsStorage.getAccessToken(),
      sharedPrefsStorage.getCsrfToken(),
      sharedPrefsStorage.cookies,
      sharedPrefsStorage.getUserId(),
      sharedPrefsStorage.isApiContext()
  )
}
