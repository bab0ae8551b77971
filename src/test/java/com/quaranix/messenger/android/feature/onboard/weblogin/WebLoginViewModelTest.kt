/*
 * Tests WebLoginViewModel through a WebLoginJsBridge whose adapter turns posted JSON into login or
 * logout events and hands them to the model. The tests cover a web-page sign-in after a real web
 * login, a web-page sign-out and WebLoginActions without a push token. Fakes count
 * SessionProvider.sync and FirebaseDataService.refresh calls so the effects of sign-in can be
 * checked. The model and bridge are lazy, and the bridge attaches itself to the model when first
 * used.
 */
package com.quaranix.messenger.android.feature.onboard.weblogin

import android.webkit.CookieManager
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import app.network.NetworkFixture
import base.FeatureManager
import datastore.SharedDataStoreImpl
import interactor.ColleagueLoader
import backend.Backend
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import weblogin.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import repository.SocialReactionsRepository
import weblogin.LoginEvent
import weblogin.LogoutEvent
import weblogin.WebLoginActions
import weblogin.WebLoginEvent
import weblogin.WebLoginJsBridge

@RunWith(RobolectricTestRunner::class)
class WebLoginViewModelTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val prefs = fixture.prefs
    private var syncs = 0
    private var loads = 0
    /**
     * Built on first use, with its own in-memory database for the colleague loader.
     */
    private val model by lazy {
        WebLoginViewModel(
            prefs, AndroidSchedulers.mainThread(), Schedulers.io(), fixture.api, fixture.onboardApi,
            fixture.colleagueLoader(prefs, androidx.room.Room.inMemoryDatabaseBuilder(fixture.context, com.quaranix.messenger.android.io.persistence.CoyoDatabase::class.java).build()),
            object : SessionProvider { override fun sync() { syncs++ } },
            object : FirebaseDataService { override val coroutineContext = kotlin.coroutines.EmptyCoroutineContext; override fun start() = Unit; override fun refresh() { loads++ } },
            OnboardRepository(fixture.api, fixture.onboardApi, prefs, Dispatchers.IO, fixture.errorHandler, FeatureManager(prefs)),
            fixture.errorHandler, CookieManager.getInstance(), SocialReactionsRepository(prefs),
            SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(fixture.context.filesDir, "web.preferences_pb") }),
        )
    }

    @After
    fun stop() = fixture.stop()

    /**
     * The adapter reads the message as a map: type "login" becomes LoginEvent from the success and
     * ssoLogin flags, each true only for a JSON true. Any other type becomes LogoutEvent.
     */
    private val bridge by lazy {
        WebLoginJsBridge(prefs, object : JsonAdapter<WebLoginEvent>() {
            override fun fromJson(reader: JsonReader): WebLoginEvent =
                (reader.readJsonValue() as Map<*, *>).let { if (it["type"] == "login") LoginEvent(it["success"] == true, it["ssoLogin"] == true) else LogoutEvent }
            override fun toJson(writer: JsonWriter, value: WebLoginEvent?) = Unit
        }).also { it.viewModel = model }
    }

    @Test
    fun theWebPagesSignInLoadsTheSessionRegistersTheDeviceAndSucceeds() {
        assertEquals(LoginState.LOGIN, model.state.value)
        // Performs the web login through the API, which leaves the session cookies in
        // prefs.cookies; their name=value parts are copied into CookieManager for the host.
        fixture.onboardApi.webLogin("ada", "secret").blockingGet()
        prefs.cookies.forEach { CookieManager.getInstance().setCookie("https://${Backend.HOST}/", it.substringBefore(";")) }
        prefs.settings.getString("firebase_token").set("push-token")

        bridge.postMessage("""{"type":"login","success":true,"ssoLogin":false}""")
        // Waits for both the succeeded state and non-empty permissions, because permissions can
        // arrive after the state changes; idling the main looper delivers mainThread results.
        // Gives up after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while ((model.mutableState.value != LoginState.LOGIN_SUCCEEDED || prefs.getGlobalPermissions().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }

        assertEquals(LoginState.LOGIN_SUCCEEDED, model.mutableState.value)
        assertTrue(prefs.isLoggedIn() && prefs.getCsrfToken().isNotEmpty())
        assertEquals("push-token", fixture.backend.devicesOf(fixture.userId).single()["token"])
        // One sync and one refresh per successful sign-in.
        assertEquals(1 to 1, syncs to loads)
        assertTrue(prefs.getGlobalPermissions().contains("LIKE"))
    }

    @Test
    fun theWebPagesSignOutEndsTheSession() {
        // Sets up a signed-in state without a real login, since only the logout path is tested.
        prefs.setLoggedIn(true)
        prefs.setUserId(fixture.userId)
        model.mutableState.value = LoginState.LOGIN_SUCCEEDED

        bridge.postMessage("""{"type":"logout"}""")

        // Asserted without waiting, so the logout is handled before postMessage returns; the user
        // id becomes empty.
        assertEquals(LoginState.LOGIN, model.mutableState.value)
        assertEquals(false to "", prefs.isLoggedIn() to prefs.getUserId())
    }

    @Test(expected = NullPointerException::class)
    fun aDeviceWithoutPushTokenCannotRegister() {
        // A user id is stored but no firebase_token is, and invoking the actions with Unit is
        // expected to throw NullPointerException.
        prefs.setUserId(fixture.userId)
        WebLoginActions(model, 0).invoke(Unit)
    }
}
