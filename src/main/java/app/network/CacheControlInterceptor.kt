/*
 * Replaces each response's Cache-Control header with a max-stale directive, so cached copies stay
 * usable for up to 20 days.
 */
package app.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class CacheControlInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val response = chain.proceed(chain.request()).newBuilder()
    // 20 days is 1,728,000 seconds, far below Int.MAX_VALUE, so the clamp leaves it as is.
    val maxStaleSeconds = TimeUnit.DAYS.toSeconds(20L).run { if (this > Integer.MAX_VALUE) Integer.MAX_VALUE else this.toInt() }
    val cacheControl = CacheControl.Builder().maxStale(maxStaleSeconds, TimeUnit.SECONDS).build().toString()
    response.removeHeader("Cache-Control")
    response.addHeader("Cache-Control", cacheControl)
    return response.build()
  }
}
