/*
 * Tests WebLoginActivity in Robolectric, once with the app's own dependency graph and once with
 * dependencies swapped in through BaseActivity.injector. The first test gives the WebView's cookie
 * store a real web session, posts a login event to the JavaScript bridge and expects the home
 * screen to start as a new task. The second checks that the WebView loads the login page with the
 * given client and bridge. It then seeds one user's data and sends a request with different user
 * headers through CoyoWebViewClient.shouldInterceptRequest, expecting that data to be cleared and
 * queued transfers cancelled.
 */
package com.quaranix.messenger.android.feature.onboard.weblogin

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.base.ActivityInjector
import app.base.BaseActivity
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository
import com.quaranix.messenger.android.io.network.FileTransferWorker
import app.messaging.FirebaseDataService
import app.messaging.MimeTypeGuesser
import app.messaging.OnboardRepository
import app.messaging.ServiceRepository
import app.messaging.SessionProvider
import app.network.NetworkFixture
import app.persistence.dao.ChannelDao3
import base.FeatureManager
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import datastore.SharedDataStoreImpl
import interactor.ColleagueLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.SocialReactionsRepository
import weblogin.CoyoWebViewClient
import weblogin.LoginEvent
import weblogin.WebLoginEvent
import weblogin.WebLoginJsBridge

@RunWith(RobolectricTestRunner::class)
class WebLoginActivityTest {
    private val net = NetworkFixture()
    private val prefs = net.prefs
    /**
     * Main-thread queries are allowed because the test reads channel_draft directly on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    /**
     * The injector is static, so it is reset after each test to keep the second test's fakes out
     * of later activities.
     */
    @After
    fun stop() { BaseActivity.injector = null; db.close(); net.stop() }

    /** The page's sign-in event sets the session up (the graph's screen), then the home screen opens as a new task. */
    @Test
    fun thePagesSignInOpensHomeInANewTask() {
        // Sets up a test WorkManager so WorkManager.getInstance works under Robolectric.
        WorkManagerTestInitHelper.initializeTestWorkManager(net.context)
        // The app's own preferences are used here, since the activity gets them from the
        // application graph rather than from the fixture.
        val prefs = (net.context as com.quaranix.messenger.android.CoyoApplication).sharedPrefsStorage
        prefs.setDomain(backend.Backend.HOST)
        // Signs in to the fake backend's web login. Only the name=value part of Set-Cookie (before
        // the first ';') is put into CookieManager for the host, so the activity's later calls
        // carry that session.
        val login = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("https://${backend.Backend.HOST}/web/auth/login")
            .post(okhttp3.FormBody.Builder().add("username", "ada").add("password", "secret").build()).build()).execute()
        CookieManager.getInstance().setCookie("https://${backend.Backend.HOST}/", login.use { it.header("Set-Cookie")!!.substringBefore(";") })
        prefs.settings.getString("firebase_token").set("push-token")
        prefs.setUserId(net.userId)
        val activity = Robolectric.buildActivity(WebLoginActivity::class.java).setup().get()

        // A login event with success true and ssoLogin false, as the web page would post it.
        activity.webLoginFrontendInterface.postMessage("""{"type":"login","success":true,"ssoLogin":false}""")
        // Idles the main looper on each poll until a start is recorded; peek leaves the intent in
        // place for nextStartedActivity.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); shadowOf(activity).peekNextStartedActivity() != null }
        val home = shadowOf(activity).nextStartedActivity
        assertEquals("com.quaranix.messenger.android.feature.home.HomeActivity", home.component!!.className)
        assertTrue(prefs.isLoggedIn() && home.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun theLoginPageLoadsAndAnotherAccountClearsThePreviousUsersData() {
        WorkManagerTestInitHelper.initializeTestWorkManager(net.context)
        // A plain SharedPreferences file given to ChannelDao3; the sync markers written to it are
        // expected to be removed when the user changes.
        val markers = net.context.getSharedPreferences("net", Context.MODE_PRIVATE)
        val client = CoyoWebViewClient(prefs, db,
            AttachmentRepository(ServiceRepository(), UploadRepository(db, Schedulers.trampoline(), net.errorHandler, Uniqizer()), net.context, MimeTypeGuesser()),
            ChannelDao3(markers))
        // The adapter always yields a failed login event; this test never posts a message, so only
        // the bridge's wiring is checked.
        val bridge = WebLoginJsBridge(prefs, object : JsonAdapter<WebLoginEvent>() {
            override fun fromJson(reader: JsonReader): WebLoginEvent = LoginEvent(false, false)
            override fun toJson(writer: JsonWriter, value: WebLoginEvent?) = Unit
        })
        // Replaces injection for the activity: the fake-backed preferences, client and bridge are
        // assigned. A WebLoginViewModel built from fixture parts is created through a factory in
        // the activity's own ViewModelStore; the unchecked cast is needed because the factory is
        // generic over T.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity as WebLoginActivity
            activity.sharedPrefsStorage = prefs
            activity.webViewClientWeb = client
            activity.webLoginFrontendInterface = bridge
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = WebLoginViewModel(
                    prefs, AndroidSchedulers.mainThread(), Schedulers.io(), net.api, net.onboardApi, net.colleagueLoader(prefs, db),
                    object : SessionProvider { override fun sync() = Unit }, object : FirebaseDataService { override val coroutineContext = kotlin.coroutines.EmptyCoroutineContext; override fun start() = Unit; override fun refresh() = Unit },
                    OnboardRepository(net.api, net.onboardApi, prefs, Dispatchers.IO, net.errorHandler, FeatureManager(prefs)),
                    net.errorHandler, CookieManager.getInstance(), SocialReactionsRepository(prefs),
                    SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(net.context.filesDir, "weblogin.preferences_pb") }),
                ) as T
            })[WebLoginViewModel::class]
        }
        val activity = Robolectric.buildActivity(WebLoginActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_login_web_view)
        // After setup the WebView has loaded the login path on the stored domain.
        assertEquals("https://${prefs.getDomain()}/f/login", shadowOf(webView).lastLoadedUrl)
        assertSame(client, shadowOf(webView).webViewClient)
        assertSame(webView, bridge.webView)

        // The previous user's data: a channel draft row, permissions, sync markers and a queued transfer.
        prefs.setUserId("old")
        prefs.settings.getStringSet("global_permissions").set(setOf("LIKE"))
        markers.edit().putLong("channel-sync-marker-min", 5).putLong("contact-sync-marker-max", 9).commit()
        db.openHelper.writableDatabase.execSQL("INSERT INTO channel_draft (channelId, draft) VALUES ('c1', 'draft')")
        // The one-hour initial delay keeps the transfer enqueued and not run, so its state can
        // only become CANCELLED if it is cancelled; result.get() waits until the enqueue is
        // recorded.
        val transfer = OneTimeWorkRequest.Builder(FileTransferWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).build()
        WorkManager.getInstance(net.context).enqueue(transfer).result.get()

        // The headers name user "new", unlike the stored "old", and a client id; handling them
        // triggers the switch and clearing of the earlier data.
        client.shouldInterceptRequest(webView, request(mapOf("X-Coyo-Current-User" to "new", "X-Coyo-Client-ID" to "client-7")))

        assertEquals("new", prefs.getUserId())
        // The client id from the request header is stored in settings.
        assertEquals("client-7", prefs.settings.getString("client_id").get())
        assertTrue(prefs.getGlobalPermissions().isEmpty())
        // Both seeded keys contain "-sync-marker-", so none may remain.
        assertTrue(markers.all.keys.none { it.contains("-sync-marker-") })
        assertEquals(0, db.query("SELECT * FROM channel_draft", null).use { it.count })
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(net.context).getWorkInfoById(transfer.id).get()!!.state)
    }

    /**
     * Builds a GET request for /web/users/me on the stored domain; only the headers vary between
     * calls.
     */
    private fun request(headers: Map<String, String>) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse("https://${prefs.getDomain()}/web/users/me")
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = headers
    }
}
