/*
 * Adds the path and query of every request failing with an IOException to the crash reporter's
 * shared list, then rethrows the same exception.
 */
package app.network

import crash.CrashProxyState
import io.CrashProxy
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class FailedRequestPathInterceptor(private val crashProxy: CrashProxy): Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    return try {
      chain.proceed(request)
    } catch (throwable: IOException) {
      val file = request.url.toUrl().file
      val proxy = crashProxy as CrashProxyState
      if (proxy.isEnabled) {
        // remember every failed path and report the whole list as a custom key
        synchronized(proxy.failedRequestPaths) {
          proxy.failedRequestPaths.add(file)
          proxy.crashlytics.setCustomKey("FailedRequestPath", proxy.failedRequestPaths.joinToString("; "))
        }
      }
      throw throwable
    }
  }
}
