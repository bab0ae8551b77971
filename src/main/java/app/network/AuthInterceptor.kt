/*
 * OkHttp interceptor that only acts in web context. There it adds CSRF, cookie, client, user and
 * cache headers to requests for the user's domain, and then processes the response. Every
 * Set-Cookie value is stored. A session cookie triggers a blocking CSRF token fetch and a
 * background syncSessionData on this object's own coroutine scope, and it marks the request for
 * one retry. A marked 401 is resent once. An unmarked 401 is reported only while the user is
 * logged in, and a 503 is reported as server maintenance.
 */
package app.network

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import logging.Logger
import java.net.HttpURLConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import errors.ErrorHandler
import errors.ErrorKind
import datastore.SharedDataStore
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response

class AuthInterceptor(
    internal val sharedPrefsStorage: SharedPrefsStorage,
    private val onboardApiInterface: OnboardApiInterface,
    private val viewModelErrorHandler: ErrorHandler,
    internal val sharedDataStore: SharedDataStore,
    private val dbDispatcher: CoroutineContext,
) : Interceptor,
    CoroutineScope {
    /**
     * Parent of every coroutine launched here. As a supervisor, one failed child does not cancel
     * the others.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Blocks the calling thread for the CSRF fetch and for any retry. It returns the last response
     * obtained.
     */
    override fun intercept(chain: Chain): Response {
        var request = chain.request()
        val newRequest = request.newBuilder()

        // Outside web context, the response is also left uninspected, so no cookies are stored and
        // no 401 or 503 is reported.
        if (!sharedPrefsStorage.isWebContext()) {
            return chain.proceed(request)
        }
        Logger.log("Request URL " + request.url.toUrl())

        // Requests to other hosts are rebuilt unchanged but still go through the response handling
        // below.
        if (request.url.host == sharedPrefsStorage.getDomain()) {
            // GET requests only carry the CSRF token on the websocket endpoint
            if (request.method == "GET") {
                if (request.url
                        .toUrl()
                        .path.endsWith(
                            "/websocket",
                        )
                ) {
                    newRequest.header("X-CSRF-Token", sharedPrefsStorage.getCsrfToken())
                    Logger.log(
                        "Set CSRF Token to request",
                    )
                }
            } else {
                newRequest.header("X-CSRF-Token", sharedPrefsStorage.getCsrfToken())
                Logger.log(
                    "Set CSRF Token to request",
                )
            }

            newRequest.header("User-Agent", sharedPrefsStorage.userAgent)
            newRequest.header("Host", sharedPrefsStorage.getDomain())

            // A request that carries Use-Cache keeps its own caching rules, and the marker header
            // stays on the request.
            if (!request.headers.names().contains("Use-Cache")) {
                newRequest.header("Cache-Control", "no-cache, no-store")
            }

            newRequest.header("Accept", "application/json")

            // A missing client_id is sent as an empty header value.
            newRequest.header("X-Coyo-Client-ID", sharedPrefsStorage.settings.getString("client_id", "").get())

            // All stored cookies are joined into one header with "; ". With none stored, the
            // header is empty.
            val cookieStr: String = sharedPrefsStorage.cookies.joinToString("; ") { it.toString() }
            newRequest.header("Cookie", cookieStr)
            Logger.log("Set cookies on request")

            if (sharedPrefsStorage.getUserId().isNotBlank()) {
                newRequest.header("X-Coyo-Current-User", sharedPrefsStorage.getUserId())
                Logger.log("Set user id: ${sharedPrefsStorage.getUserId()}")
            }
        }
        request = newRequest.build()

        var response = chain.proceed(request)

        // Set when a session cookie arrives, so that a 401 on this response can be retried with
        // the fresh token.
        var retryAction = false

        // if we get cookies back, save them
        response.headers.toMultimap()["Set-Cookie"]?.let { cookies ->
            cookies.forEach { cookie ->
                sharedPrefsStorage.addCookie(cookie.trim())

                if (cookie.startsWith("COYOSESSION")) {
                    // a new session cookie requires a new CSRF token
                    Logger.log("Acquiring new CSRF token")
                    try {
                        // Runs synchronously. A missing body or token stores an empty token. This
                        // local shadows the outer response, which remains the one returned.
                        val response = onboardApiInterface.getCsrfToken().execute()
                        val token = response.body()?.token ?: ""
                        sharedPrefsStorage.setCsrfToken(token)
                        // launch returns at once, so syncSessionData runs on dbDispatcher after
                        // the token is saved without delaying this response.
                        launch {
                            syncSessionData()
                        }
                    } catch (e: Exception) {
                        // retryAction is still set after a failed fetch, so a 401 is then resent
                        // with the previous token.
                        viewModelErrorHandler.handle(e)
                    }
                    retryAction = true // retry action after new csrf was obtained
                }
            }
        }

        when (response.code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // The request is resent once, after the first response is closed, with the cookies and
                // CSRF token just stored (for the user's domain); a second 401 is reported whether or not
                // the user is logged in.
                if (retryAction) {
                    // Headers are refreshed only for the user's domain. Requests to other hosts
                    // are resent as they were.
                    if (request.url.host == sharedPrefsStorage.getDomain()) {
                        val retryRequest = request.newBuilder()
                        // The token is replaced only where one was sent, so GETs other than the
                        // websocket stay without it.
                        if (request.header("X-CSRF-Token") != null) {
                            retryRequest.header("X-CSRF-Token", sharedPrefsStorage.getCsrfToken())
                        }
                        retryRequest.header("Cookie", sharedPrefsStorage.cookies.joinToString("; ") { it.toString() })
                        request = retryRequest.build()
                    }
                    // OkHttp needs the earlier response closed before chain.proceed is called
                    // again.
                    response.close()
                    response = chain.proceed(request)
                    if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        viewModelErrorHandler.handleError(ErrorKind.UNAUTHORIZED)
                    }
                } else {
                    /* Don't handle unauthorized again, when user is already logged out.
                    (eg. if multiple request fail at the same time) */
                    if (sharedPrefsStorage.isLoggedIn()) {
                        viewModelErrorHandler.handleError(ErrorKind.UNAUTHORIZED)
                    }
                }
            }

            HttpURLConnection.HTTP_UNAVAILABLE -> { // 503
                viewModelErrorHandler.handleError(ErrorKind.SERVER_MAINTENANCE)
            }
        }
        // Returned even after a 401 or 503 has been reported, so callers still see the status.
        return response
    }

    /**
     * Every launch in this class runs on dbDispatcher under the supervisor job.
     */
    override val coroutineContext: CoroutineContext
        get() = dbDispatcher + supervisorJob
}
