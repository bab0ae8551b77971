package app.network

import android.content.Context
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.di3.RetrofitFactory
import app.messaging.UserRepository
import app.prefs.shared.SharedPrefsStorage
import backend.Backend
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.receive.ErrorResponse
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.Moshi
import crash.CrashProxyState
import datastore.SharedDataStoreImpl
import errors.ErrorHandler
import errors.ErrorKind
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

/** The interceptor chains as the DI graph builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkStackTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Backend().start()
    private val userId = backend.addUser("ada", "secret")
    private val moshi = Moshi.Builder().build()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("net", Context.MODE_PRIVATE), context.resources, moshi)
    private val errorHandler = ErrorHandler(TranslationsRepository(context.resources, { emptyMap() }))
    private val crashProxy = CrashProxyState(FirebaseCrashlytics())
    private val dataStore = SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "shared.preferences_pb") })
    private val errorAdapter = moshi.adapter(ErrorResponse::class.java)

    private val baseClient = backend.connect(OkHttpClient.Builder())
        .addInterceptor(HostRedirectInterceptor(prefs))
        .addInterceptor(PathRewriteInterceptor(prefs))
        .addInterceptor(ExcludedPathLoggingInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }))
        .addInterceptor(FailedRequestPathInterceptor(crashProxy))
        .build()
    private val onboardApi = RetrofitFactory.create(moshi, Schedulers.io())
        .client(baseClient.newBuilder()
            .addInterceptor(ClientHeaderInterceptor(errorAdapter, "ENGAGE"))
            .addInterceptor(CookieInterceptor(prefs, dataStore, Dispatchers.IO))
            .addInterceptor(ErrorMappingInterceptor(errorAdapter))
            .build())
        .build().create(OnboardApiInterface::class.java)
    private val authenticatedClient = baseClient.newBuilder()
        .addInterceptor(ClientHeaderInterceptor(errorAdapter, "ENGAGE"))
        .addInterceptor(AuthTokenInterceptor(prefs, UserRepository(prefs, onboardApi, dataStore, Dispatchers.IO), crashProxy, errorHandler))
        .addInterceptor(AuthInterceptor(prefs, onboardApi, errorHandler, dataStore, Dispatchers.IO))
        .addInterceptor(CacheControlInterceptor())
        .addInterceptor(ErrorMappingInterceptor(errorAdapter))
        .build()
    private val api = RetrofitFactory.create(moshi, Schedulers.io()).client(authenticatedClient).build().create(CoyoApiInterface::class.java)

    init {
        prefs.setDomain(Backend.HOST)
    }

    @After
    fun stop() = backend.stop()

    private fun useApiContext() = prefs.settings.getString("api_context", "web").set("api")

    private fun signInWithCode() = runBlocking {
        val tokens = onboardApi.authCodeLogin(backend.issueAuthCode("ada"), "authorization_code").body()!!
        prefs.setAccessToken(tokens.access_token)
        prefs.setRefreshToken(tokens.refresh_token)
        prefs.setLoggedIn(true)
    }

    @Test
    fun webLoginSessionCookieFetchesTheCsrfTokenThatLaterPostsCarry() {
        assertEquals(200, onboardApi.webLogin("ada", "secret").blockingGet().code())
        assertTrue(prefs.cookies.any { it.startsWith("COYOSESSION=") })
        prefs.setLoggedIn(true)

        assertEquals(userId, runBlocking { api.me() }.body()!!.id)
        assertTrue(prefs.getCsrfToken().isNotBlank())
        val registered = api.registerDevice(userId, RegisterDeviceRequest("Brand Model", "push-token")).blockingGet()

        assertEquals(201, registered.code())
        assertEquals("push-token", backend.devicesOf(userId).single()["token"])
        // The client asked for https://dev.example/web/...: the host is the stored domain now
        assertTrue(backend.requests.all { it.requestUrl!!.host == Backend.HOST })
    }

    @Test
    fun websocketHandshakeIsTheOnlyGetThatCarriesTheCsrfToken() {
        onboardApi.webLogin("ada", "secret").blockingGet()
        runBlocking { api.me() }
        assertEquals(null, backend.requests.last { it.path == "/web/users/me" }.getHeader("X-CSRF-Token"))
        backend.webSocketListener = object : WebSocketListener() {}
        val opened = CountDownLatch(1)

        authenticatedClient.newWebSocket(Request.Builder().url("https://${Backend.HOST}/web/websocket").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                opened.countDown()
                webSocket.close(1000, null)
            }
        })

        assertTrue(opened.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun endedSessionIsReportedAsUnauthorized() {
        onboardApi.webLogin("ada", "secret").blockingGet()
        prefs.setLoggedIn(true)
        backend.endSessions()

        assertEquals(401, runBlocking { api.me() }.code())
        assertEquals(ErrorKind.UNAUTHORIZED, errorHandler.unauthorized.value)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRepeatedInApiContext() {
        useApiContext()
        signInWithCode()
        val oldToken = prefs.getAccessToken()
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
        backend.revokeTokens()

        assertEquals(401, runBlocking { api.me() }.code())
        assertEquals(ErrorKind.UNAUTHORIZED, errorHandler.unauthorized.value)
    }

    @Test
    fun pathOfARequestToTheDomainGetsTheStoredContext() {
        useApiContext()
        signInWithCode()

        authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/web/terms").build()).execute().close()

        assertEquals("/api/terms", backend.requests.last().path)
    }

    @Test
    fun outdatedClientVersionThrowsAppUpdateForcedOtherBadRequestsKeepTheirBody() {
        val refused = runBlocking { onboardApi.authCodeLogin("no-such-code", "authorization_code") }
        assertEquals(400, refused.code())
        assertTrue(refused.errorBody()!!.string().contains("invalid_grant"))

        backend.minimumClientVersion = "99.0.0"
        api.terms().test().await().assertError(AppUpdateForcedException::class.java)
    }

    @Test
    fun maintenanceIsReportedAndAnUnreachableServerAnswers999() {
        backend.maintenance = true
        assertEquals(503, runBlocking { api.me() }.code())
        assertEquals(context.getString(R.string.shared_something_went_wrong), errorHandler.errors.value)

        backend.stop()
        assertEquals(999, runBlocking { api.me() }.code())
    }

    @Test
    fun translationsComeFromTheServersOverrides() {
        backend.putTranslation("de", "NAV.HOME", "Start")

        val body = api.getTranslations("/web/i18n/overrides/public/de/translations").blockingFirst().body()!!

        assertEquals("Start", body.single { it.key == "NAV.HOME" }.value)
    }
}
