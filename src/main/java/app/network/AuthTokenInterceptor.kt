/*
 * Attaches the stored access token as a bearer Authorization header, but only for requests whose
 * host is the configured domain or a subdomain of it. Web-context requests pass through untouched.
 * On a 401 it asks the user repository to refresh using the token that was sent. If the refresh
 * qualifies, it closes the first response and replays the same builder with the new token;
 * otherwise the 401 is returned.
 */
package app.network

import app.messaging.LatestFilesDao
import app.messaging.UserRepository
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.network.exceptions.TokenRefreshFailedException
import crash.CrashProxyState
import errors.ErrorHandler
import errors.ErrorKind
import timber.log.Timber
import io.CrashProxy
import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val tokenRefresher: UserRepository,
    private val crashProxy: CrashProxy,
    private val errorHandler: ErrorHandler
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val prefs = sharedPrefsStorage
    if (prefs.isWebContext()) {
      return chain.proceed(chain.request())
    }

    val builder = chain.request().newBuilder()

    val token = prefs.getAccessToken()
    val tokenHost = chain.request().url.host
    val isDomainHost = isHostOfDomain(tokenHost, prefs.getDomain())
    // A null token or a host outside the domain sends the request without an Authorization header.
    if (isDomainHost && token != null) {
      builder.addHeader("Authorization", String.format("Bearer %s", token))
    }
    val response = chain.proceed(builder.build())

    if (response.code == 401) {
      val originalUrl = chain.request().url
      val proxy = crashProxy as CrashProxyState
      if (proxy.isEnabled) {
        proxy.crashlytics.log("Refreshing token, original URL: $originalUrl")
      }
      try {
        val isTokenRefreshed = tokenRefresher.refreshToken(token)
        // Only a LatestFilesDao result with the user still logged in triggers the retry; any other
        // result falls through and returns the 401.
        if (isTokenRefreshed is LatestFilesDao && prefs.isLoggedIn()) {
          response.close()

          // header() replaces the earlier Authorization value; with no new token or a foreign
          // host, the retry keeps whatever the builder already had.
          prefs.getAccessToken()?.takeIf { isDomainHost }?.let { updatedAccessToken ->
            builder.header("Authorization", String.format("Bearer %s", updatedAccessToken))
          }
          return chain.proceed(builder.build())
        }
      } catch (exception: Exception) {
        if (exception == TokenRefreshFailedException) {
          errorHandler.handleError(ErrorKind.UNAUTHORIZED)
        } else {
          Timber.w("Token could not be refreshed")
        }
      }
    }

    return response
  }

  private fun isHostOfDomain(host: String, domain: String): Boolean {
    // Example: domain " Chat.Example.com." becomes "Chat.Example.com", so "api.chat.example.com"
    // matches ignoring case, while "evilchat.example.com" fails because the suffix needs a leading
    // dot.
    val normalizedDomain = domain.trim().trimEnd('.')
    // A blank domain matches no host, so no token is added.
    if (normalizedDomain.isEmpty()) {
      return false
    }
    return host.equals(normalizedDomain, ignoreCase = true) ||
        host.endsWith(".$normalizedDomain", ignoreCase = true)
  }
}
