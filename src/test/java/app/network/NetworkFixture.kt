package app.network

import android.content.Context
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
import com.squareup.moshi.Moshi
import crash.CrashProxyState
import datastore.SharedDataStoreImpl
import errors.ErrorHandler
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import translations.TranslationsRepository

/**
 * The OkHttp clients and Retrofit interfaces as the DI graph (di3 AppModule) builds them, with the
 * domain set to the backend stand-in (started first, so the clients reach it) and one user "ada"
 * there. Call [stop] after each test.
 */
class NetworkFixture {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val backend = Backend().start()
    val userId = backend.addUser("ada", "secret")
    val moshi = Moshi.Builder().build()
    val prefs = SharedPrefsStorage(context.getSharedPreferences("net", Context.MODE_PRIVATE), context.resources, moshi)
    val errorHandler = ErrorHandler(TranslationsRepository(context.resources, { emptyMap() }))
    private val crashProxy = CrashProxyState(FirebaseCrashlytics())
    private val dataStore = SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "shared.preferences_pb") })
    private val errorAdapter = moshi.adapter(ErrorResponse::class.java)

    private val baseClient = OkHttpClient.Builder()
        .addInterceptor(HostRedirectInterceptor(prefs))
        .addInterceptor(PathRewriteInterceptor(prefs))
        .addInterceptor(ExcludedPathLoggingInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }))
        .addInterceptor(FailedRequestPathInterceptor(crashProxy))
        .build()
    val onboardApi: OnboardApiInterface = RetrofitFactory.create(moshi, Schedulers.io())
        .client(providers.DataModuleFactory.provideRefreshInterceptorDefault(data.DataModule(), baseClient,
            ClientHeaderInterceptor(errorAdapter, "ENGAGE"), CookieInterceptor(prefs, dataStore, Dispatchers.IO), ErrorMappingInterceptor(errorAdapter)))
        .build().create(OnboardApiInterface::class.java)
    val authenticatedClient: OkHttpClient = baseClient.newBuilder()
        .addInterceptor(ClientHeaderInterceptor(errorAdapter, "ENGAGE"))
        .addInterceptor(AuthTokenInterceptor(prefs, UserRepository(prefs, onboardApi, dataStore, Dispatchers.IO), crashProxy, errorHandler))
        .addInterceptor(AuthInterceptor(prefs, onboardApi, errorHandler, dataStore, Dispatchers.IO))
        .addInterceptor(CacheControlInterceptor())
        .addInterceptor(ErrorMappingInterceptor(errorAdapter))
        .build()
    val api: CoyoApiInterface = RetrofitFactory.create(moshi, Schedulers.io()).client(authenticatedClient).build().create(CoyoApiInterface::class.java)

    init {
        prefs.setDomain(Backend.HOST)
    }

    fun stop() = backend.stop()

    /** The signed-in user's loader over [storage] and this fixture's API, keeping the user's profile in [db]. */
    fun colleagueLoader(storage: SharedPrefsStorage, db: com.quaranix.messenger.android.io.persistence.CoyoDatabase) = interactor.ColleagueLoader(api, storage,
        app.message.repository.ContactRepository(app.core.BaseUrlResolver(context, storage), app.persistence.dao.ContactDao(db), api), dao.ChannelStore(db), db)

    fun useApiContext() = prefs.settings.getString("api_context", "web").set("api")

    /** Signs "ada" in through the SSO code exchange, as the SSO callback does. */
    fun signInWithCode() = runBlocking {
        val tokens = onboardApi.authCodeLogin(backend.issueAuthCode("ada"), "authorization_code").body()!!
        prefs.setAccessToken(tokens.access_token)
        prefs.setRefreshToken(tokens.refresh_token)
        prefs.setLoggedIn(true)
    }

    /** Signs "ada" into the app's own [storage] against this backend (the "api" context), as the graph's clients read it. */
    fun signIn(storage: SharedPrefsStorage) = runBlocking {
        val tokens = onboardApi.authCodeLogin(backend.issueAuthCode("ada"), "authorization_code").body()!!
        storage.setDomain(Backend.HOST)
        storage.settings.getString("api_context", "web").set("api")
        storage.setAccessToken(tokens.access_token)
        storage.setRefreshToken(tokens.refresh_token)
        storage.setUserId(userId)
        storage.settings.getStringSet("global_permissions").set(Backend.DEFAULT_PERMISSIONS)
        storage.setLoggedIn(true)
    }

    /** Sends [json] to the stand-in's [path] (under /api) with [method], signed in as [username]: another user acting. */
    fun callAs(username: String, method: String, path: String, json: String) = runBlocking {
        val token = onboardApi.authCodeLogin(backend.issueAuthCode(username), "authorization_code").body()!!.access_token
        OkHttpClient().newCall(okhttp3.Request.Builder().url("https://${Backend.HOST}/api/$path").header("Authorization", "Bearer $token")
            .method(method, json.toRequestBody("application/json".toMediaType())).build()).execute().use { it.code }
    }

    /** The user's post "pic" ("look"), with the picture f1 ("p.png") that the server serves. */
    fun putPicturePost() {
        backend.putFile("f1", ByteArray(4))
        backend.addTimelineItem(mapOf("id" to "pic", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to userId), "created" to 1L, "modified" to 1L, "data" to mapOf("message" to "look"),
            "attachments" to listOf(mapOf("id" to "f1", "name" to "p.png", "contentType" to "image/png", "width" to 4, "height" to 4,
                "downloadUrl" to "https://${Backend.HOST}/web/files/f1"))))
    }

    /** See the companion's [Companion.waitFor]. */
    fun waitFor(check: () -> Boolean) = Companion.waitFor(check)

    /** Once the "@" suggestions (a popup of the app's) list one colleague, picks them. */
    fun pickTheOnlySuggestion() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        val list = org.robolectric.Shadows.shadowOf(context as android.app.Application).latestPopupWindow.contentView as androidx.recyclerview.widget.RecyclerView
        waitFor { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 500, 500)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    companion object {
        /** Idles the main looper until [check] holds, for at most 10 s; fails if it never does (one holding check is enough). */
        fun waitFor(check: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                if (check()) return
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            org.junit.Assert.assertTrue(check())
        }
    }
}
