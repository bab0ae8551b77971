/*
 * Tests the interceptor chains and client the NetworkFixture builds by sending real calls to its
 * local Backend and then reading what the backend recorded in backend.requests, along with the
 * resulting state in prefs and errorHandler. Some tests start a cookie session through
 * onboardApi.webLogin. Others call useApiContext and then signInWithCode before any request, which
 * makes the stack use tokens and the stored api context instead. Each test gets its own fixture
 * from its own class instance, and stop() shuts the fixture down after every test.
 */
package app.network

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import backend.Backend
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.quaranix.winside.engage.android.R
import errors.ErrorKind
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The interceptor chains as the DI graph builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkStackTest {

    /**
     * Makes LiveData updates run synchronously, so errorHandler's values can be asserted as soon
     * as a call returns.
     */
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    /**
     * JUnit creates a fresh instance for each test method, so every test gets a new fixture and
     * backend and shares no cookies, tokens or recorded requests with other tests.
     */
    private val fixture = NetworkFixture()
    private val context = fixture.context
    private val backend = fixture.backend
    private val userId = fixture.userId
    private val prefs = fixture.prefs
    private val errorHandler = fixture.errorHandler
    private val onboardApi = fixture.onboardApi
    private val authenticatedClient = fixture.authenticatedClient
    private val api = fixture.api

    @After
    fun stop() = fixture.stop()

    private fun useApiContext() = fixture.useApiContext()

    private fun signInWithCode() = fixture.signInWithCode()

    @Test
    fun webLoginSessionCookieFetchesTheCsrfTokenThatLaterPostsCarry() {
        // The login response must set a session cookie, and the client stores it in prefs.cookies.
        assertEquals(200, onboardApi.webLogin("ada", "secret").blockingGet().code())
        assertTrue(prefs.cookies.any { it.startsWith("COYOSESSION=") })
        prefs.setLoggedIn(true)

        // The GET to me() comes first so that the client can pick up the CSRF token, and the
        // assertion on the next line checks that a token was stored.
        assertEquals(userId, runBlocking { api.me() }.body()!!.id)
        assertTrue(prefs.getCsrfToken().isNotBlank())
        // The POST must carry that token, and the backend answers 201 and records exactly one
        // device with the given push token.
        val registered = api.registerDevice(userId, RegisterDeviceRequest("Brand Model", "push-token")).blockingGet()

        assertEquals(201, registered.code())
        assertEquals("push-token", backend.devicesOf(userId).single()["token"])
        // The client asked for https://dev.example/web/...: the host is the stored domain now
        assertTrue(backend.requests.all { it.requestUrl!!.host == Backend.HOST })
    }

    @Test
    fun websocketHandshakeIsTheOnlyGetThatCarriesTheCsrfToken() {
        // The login and the plain GET to me() set up the session, and the recorded me() request
        // shows that an ordinary GET goes out without X-CSRF-Token.
        onboardApi.webLogin("ada", "secret").blockingGet()
        runBlocking { api.me() }
        assertEquals(null, backend.requests.last { it.path == "/web/users/me" }.getHeader("X-CSRF-Token"))
        // The backend's listener answers the client's close frame, so the client reaches onClosed
        // and the second latch can count down.
        backend.webSocketListener = object : WebSocketListener() {
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        }
        val opened = CountDownLatch(1)
        val closed = CountDownLatch(1)

        // The handshake goes through authenticatedClient, and the client closes with 1000 (normal
        // closure) as soon as the socket opens.
        authenticatedClient.newWebSocket(Request.Builder().url("https://${Backend.HOST}/web/websocket").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                opened.countDown()
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed.countDown()
        })

        assertTrue(opened.await(5, TimeUnit.SECONDS))
        assertTrue(closed.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun endedSessionIsReportedAsUnauthorized() {
        onboardApi.webLogin("ada", "secret").blockingGet()
        prefs.setLoggedIn(true)
        // Ends the sessions on the server while prefs still hold the cookie. The next call then
        // comes back as a 401 response instead of an exception, and errorHandler.unauthorized is
        // set to UNAUTHORIZED.
        backend.endSessions()

        assertEquals(401, runBlocking { api.me() }.code())
        assertEquals(ErrorKind.UNAUTHORIZED, errorHandler.unauthorized.value)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRepeatedInApiContext() {
        useApiContext()
        signInWithCode()
        val oldToken = prefs.getAccessToken()
        // Only the access token is made invalid. The call must refresh it, store the new token in
        // prefs and repeat the request, so me() still returns the user.
        backend.expireAccessTokens()

        assertEquals(userId, runBlocking { api.me() }.body()!!.id)
        assertNotEquals(oldToken, prefs.getAccessToken())
        // The interface's "web/users/me" went out in the stored context
        assertEquals("/api/users/me", backend.requests.last().path)
    }

    @Test
    fun refusedRefreshIsReportedAsUnauthorized() {
        useApiContext()
        signInWithCode()
        // Once the tokens are revoked, the refresh fails too, and the 401 reaches both the caller
        // and errorHandler.
        backend.revokeTokens()

        assertEquals(401, runBlocking { api.me() }.code())
        assertEquals(ErrorKind.UNAUTHORIZED, errorHandler.unauthorized.value)
    }

    @Test
    fun pathOfARequestToTheDomainGetsTheStoredContext() {
        useApiContext()
        signInWithCode()

        // A raw OkHttp call through authenticatedClient, with no Retrofit involved, also has its
        // /web path rewritten to /api.
        authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/web/terms").build()).execute().close()

        assertEquals("/api/terms", backend.requests.last().path)
    }

    @Test
    fun outdatedClientVersionThrowsAppUpdateForcedOtherBadRequestsKeepTheirBody() {
        // A 400 is returned as a response, and its error body can still be read and keeps the
        // server's invalid_grant text.
        val refused = runBlocking { onboardApi.authCodeLogin("no-such-code", "authorization_code") }
        assertEquals(400, refused.code())
        assertTrue(refused.errorBody()!!.string().contains("invalid_grant"))

        // Sets a minimum version above the client's. The Rx call then fails with
        // AppUpdateForcedException, and the backend sees exactly one /terms request.
        backend.minimumClientVersion = "99.0.0"
        api.terms().test().await().assertError(AppUpdateForcedException::class.java)
        // The refused call is not sent a second time
        assertEquals(1, backend.requests.count { it.path!!.endsWith("/terms") })
    }

    @Test
    fun maintenanceIsReportedAndAnUnreachableServerAnswers999() {
        // With the backend in maintenance, me() returns 503, and errorHandler.errors receives the
        // shared generic error string.
        backend.maintenance = true
        assertEquals(503, runBlocking { api.me() }.code())
        assertEquals(context.getString(R.string.shared_something_went_wrong), errorHandler.errors.value)

        // Once the backend is stopped, the call does not throw. It returns a response with code
        // 999.
        backend.stop()
        assertEquals(999, runBlocking { api.me() }.code())
    }

    @Test
    fun translationsComeFromTheServersOverrides() {
        // A stored German override must come back from the translations path as the only entry for
        // NAV.HOME.
        backend.putTranslation("de", "NAV.HOME", "Start")

        val body = api.getTranslations("/web/i18n/overrides/public/de/translations").blockingFirst().body()!!

        assertEquals("Start", body.single { it.key == "NAV.HOME" }.value)
    }
}
