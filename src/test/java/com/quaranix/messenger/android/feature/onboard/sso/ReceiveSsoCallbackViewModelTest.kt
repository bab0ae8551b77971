/*
 * Tests ReceiveSsoCallbackViewModel.handleCallbackUri with callback URIs for a granted code, a
 * denial, malformed queries and a device without a push token. The model is built eagerly with the
 * fixture's APIs and fakes whose sync and refresh calls are counted. Each test runs in runBlocking
 * and asserts right after the call, so the sign-in outcome, error message and login state are in
 * place when handleCallbackUri returns.
 */
package com.quaranix.messenger.android.feature.onboard.sso

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import app.network.NetworkFixture
import backend.Backend
import base.FeatureManager
import com.quaranix.winside.engage.android.R
import datastore.SharedDataStoreImpl
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import login.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.SocialReactionsRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ReceiveSsoCallbackViewModelTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val prefs = fixture.prefs
    /**
     * Incremented by the fake SessionProvider; stays 0 whenever the callback does not sign in.
     */
    private var syncs = 0
    /**
     * Incremented by the fake FirebaseDataService.refresh; a granted code leads to exactly one
     * refresh.
     */
    private var refreshes = 0
    private val model = ReceiveSsoCallbackViewModel(
        prefs, fixture.onboardApi, fixture.api, fixture.errorHandler,
        OnboardRepository(fixture.api, fixture.onboardApi, prefs, Dispatchers.IO, fixture.errorHandler, FeatureManager(prefs)),
        object : FirebaseDataService { override val coroutineContext = kotlin.coroutines.EmptyCoroutineContext; override fun start() = Unit; override fun refresh() { refreshes++ } },
        object : SessionProvider { override fun sync() { syncs++ } },
        TranslationsRepository(fixture.context.resources, { emptyMap() }),
        SocialReactionsRepository(prefs),
        SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(fixture.context.filesDir, "sso.preferences_pb") }),
        fixture.colleagueLoader(prefs, androidx.room.Room.inMemoryDatabaseBuilder(fixture.context, com.quaranix.messenger.android.io.persistence.CoyoDatabase::class.java).build()),
    )

    @After
    fun stop() = fixture.stop()

    @Test
    fun aGrantedCodeSignsInRegistersTheDeviceAndSyncsThePermissions() = runBlocking {
        fixture.useApiContext()
        prefs.settings.getString("firebase_token").set("push-token")
        // The fake backend issues a real code for "ada", so exchanging it signs in as
        // fixture.userId.
        val code = fixture.backend.issueAuthCode("ada")

        model.handleCallbackUri(URI("app://sso?success=true&authorization_code=$code"))

        assertEquals(LoginState.PROCEED, model.loginState.value)
        assertTrue(prefs.isLoggedIn() && prefs.isSsoLogin())
        assertEquals(fixture.userId, prefs.getUserId())
        assertEquals("push-token", fixture.backend.devicesOf(fixture.userId).single()["token"])
        // The stored global permissions must equal the backend's defaults, showing the permissions
        // were fetched after sign-in.
        assertEquals(Backend.DEFAULT_PERMISSIONS, prefs.getGlobalPermissions())
        assertEquals(1 to 1, syncs to refreshes)
    }

    @Test
    fun aDeniedSignInGoesBackToOnboardingWithItsMessage() = runBlocking {
        // success=false with errorCode SSO_LOGIN_DENIED maps to the denied string and sends the
        // user back to ONBOARDING without a session sync.
        model.handleCallbackUri(URI("app://sso?success=false&errorCode=SSO_LOGIN_DENIED"))

        assertEquals(R.string.shared_sso_login_denied_error, model.errorMessage.value)
        assertEquals(LoginState.ONBOARDING, model.loginState.value)
        assertEquals(0, syncs)
    }

    /** A callback without a query, or with a piece that has no '=', is refused with its message instead of crashing. */
    @Test
    fun aMalformedCallbackIsRefusedWithItsMessage() = runBlocking {
        // No query at all gives the generic error string.
        model.handleCallbackUri(URI("app://sso"))
        assertEquals(R.string.shared_something_went_wrong, model.errorMessage.value)

        // The trailing '&' leaves an empty piece after the last pair, yet the denied message shows
        // that errorCode is still read.
        model.handleCallbackUri(URI("app://sso?success=false&errorCode=SSO_LOGIN_DENIED&"))
        assertEquals(R.string.shared_sso_login_denied_error, model.errorMessage.value)
    }

    @Test
    fun aDeviceWithoutPushTokenIsNotSignedInFully() = runBlocking {
        fixture.useApiContext()
        // A valid code but no firebase_token in settings: the sign-in ends with the generic error
        // and state ONBOARDING.
        model.handleCallbackUri(URI("app://sso?success=true&authorization_code=${fixture.backend.issueAuthCode("ada")}"))

        assertEquals(R.string.shared_something_went_wrong, model.errorMessage.value)
        assertEquals(LoginState.ONBOARDING, model.loginState.value)
    }
}
