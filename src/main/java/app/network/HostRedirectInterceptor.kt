/*
 * Handles requests to the literal host "dev.example" while a domain is stored: it swaps in that
 * domain and forces the first path segment to the stored API context. All other requests are sent
 * unchanged.
 */
package app.network

import app.prefs.shared.SharedPrefsStorage
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.Response

class HostRedirectInterceptor(private val sharedPrefsStorage: SharedPrefsStorage) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val prefs = sharedPrefsStorage
    val domain = prefs.getDomain()
    val originalRequest = chain.request()

    val newRequest = if (domain.isNotBlank() && originalRequest.url.host == "dev.example") {
      val newUrlRequest = try {
        originalRequest.url.newBuilder().host(domain).build().let { newUrl ->
          originalRequest.newBuilder().url(newUrl).build()
        }
      } catch (e: Exception) {
        // this can occur when the user typed in wrong host
        if (prefs.isLoggedIn()) {
          throw e
        }
        Timber.d("User typed in a wrong host: $domain")
        null
      }

      // add context to path
      (newUrlRequest?.url ?: originalRequest.url).let { url ->
        if (url.pathSegments.isNotEmpty()) {
          val currentContext = prefs.getApiContext()
          val firstPath = url.pathSegments[0]
          // Example: with context "web", "/api/users" becomes "/web/users"; paths already starting
          // with the context, "manage" or "assets" keep their segment.
          if (firstPath != currentContext && firstPath != "manage" && firstPath != "assets") {
            val pathWithContext = url.newBuilder().setPathSegment(0, currentContext).build()
            // The rewritten URL goes onto a builder from the original request, keeping its method,
            // headers and body.
            originalRequest.newBuilder().url(pathWithContext).build()
          } else {
            newUrlRequest ?: originalRequest
          }
        } else {
          newUrlRequest ?: originalRequest
        }
      }

    } else {
      originalRequest
    }

    return chain.proceed(newRequest)
  }
}
