/*
 * In web context, adds the CSRF token to non-GET requests and the stored cookies to every request.
 * It then stores each Set-Cookie value from the response and persists a session snapshot to the
 * shared data store on a background coroutine. Failures in that path come back as a synthetic
 * response with code 999 instead of an exception. Outside web context, requests pass straight
 * through.
 */
package app.network

import app.prefs.shared.SharedPrefsStorage
import datastore.SharedDataStore
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext

class CookieInterceptor(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val sharedDataStore: SharedDataStore,
    private val dbDispatcher: CoroutineContext) :
        Interceptor,
        CoroutineScope {

  /**
   * The SupervisorJob keeps one failed save from cancelling the other launched saves.
   */
  private val supervisorJob = SupervisorJob()

  override val coroutineContext: CoroutineContext
    get() = dbDispatcher + supervisorJob

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val requestBuilder = request.newBuilder()

    val prefs = sharedPrefsStorage
    if (prefs.isWebContext()) {
      return try {
        prefs.getCsrfToken().let { token ->
          // all POST, DELETE, PUT requests needs CSRF-token
          if (request.method != "GET" && !token.isNullOrBlank()) {
            requestBuilder.addHeader("X-CSRF-TOKEN", token)
          }
        }

        // The stored cookies are joined into one header, e.g. ["a=1", "b=2"] becomes "a=1; b=2";
        // an empty list yields no header.
        prefs.cookies
            .run { this.joinToString("; ") { it } }
            .let { cookies ->
              if (!cookies.isNullOrBlank()) {
                requestBuilder.addHeader("Cookie", cookies)
              }
            }

        return chain.proceed(requestBuilder.build()).apply {
          this.headers.toMultimap()["Set-Cookie"]?.forEach { cookie ->
            prefs.addCookie(cookie.trim())
            // One save is launched per Set-Cookie value, and each reads the prefs when it runs,
            // after addCookie has stored that value.
            launch {
              sharedDataStore.saveSession(
                  sharedPrefsStorage.getDomain(), sharedPrefsStorage.getAccessToken(), sharedPrefsStorage.getCsrfToken(), sharedPrefsStorage.cookies, sharedPrefsStorage.getUserId(), sharedPrefsStorage.isApiContext())
            }
          }
        }
      } catch (exception: Exception) {
        // SocketTimeoutException, UnknownHostException and ConnectionShutdownException are
        // IOException subtypes, so they must precede the IOException branch to get their own
        // messages.
        val errorMessage = when (exception) {
          is SocketTimeoutException -> "Timeout - Please check your internet connection"
          is UnknownHostException -> "Unable to make a connection. Please check your internet"
          is ConnectionShutdownException -> "Connection shutdown. Please check your internet"
          is IOException -> "Server is unreachable, please try again later."
          is IllegalStateException -> exception.message.toString()
          else -> exception.message.toString()
        }
        Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(999)
            .message(errorMessage)
            .body("{$exception}".toResponseBody(null))
            .build()
      }

    } else {
      return chain.proceed(request)
    }
  }

}
