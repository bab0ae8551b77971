/*
 * Runs the wrapped logging interceptor on all requests except those whose whole path matches the
 * attachment or temp-upload patterns.
 */
package app.network

import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ExcludedPathLoggingInterceptor(private val baseLoggingInterceptor: Interceptor) : Interceptor {

  companion object {
    /**
     * matches() requires the full path: "/api/uploads/temp" is excluded, while
     * "/api/uploads/temp/1" is logged.
     */
    private val EXCLUDED_PATHS_REGEX = "(/(api|web)/message-channels/.+/attachments/.+)|(/(api|web)/uploads/temp)".toRegex()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val path = request.url.toUrl().path

    return if (path.matches(EXCLUDED_PATHS_REGEX)) {
      chain.proceed(request)
    } else {
      try {
        baseLoggingInterceptor.intercept(chain)
      } catch (throwable: Throwable) {
        // IO errors propagate; any other logger failure is logged and the request is sent
        // unlogged.
        if (throwable is IOException) throw throwable
        Timber.e(throwable)
        chain.proceed(request)
      }
    }
  }
}
