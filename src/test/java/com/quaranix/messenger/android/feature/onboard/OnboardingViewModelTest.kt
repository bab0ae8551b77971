/*
 * Tests OnboardingViewModel against the fake backend of NetworkFixture, in-memory Room databases
 * and hand-written fakes for FirebaseDataService and SessionProvider. They cover a password
 * sign-in, a blocked sign-in, a blank-credentials refusal and domain normalisation. Each login
 * call passes a callback that appends its (inline, res) pair to results, so the tests can check
 * the exact order of callback calls. Work posted to the main thread only runs when await idles the
 * Robolectric main looper. Databases and the fixture are closed after every test.
 */
package com.quaranix.messenger.android.feature.onboard

import android.webkit.WebStorage
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import app.network.NetworkFixture
import app.onboard.OnboardingDestination
import app.onboard.OnboardingStep
import base.FeatureManager
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import datastore.SharedDataStoreImpl
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import androidx.test.core.app.ApplicationProvider
import interactor.AuthInteractor
import interactor.ColleagueLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import repository.SocialReactionsRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    /**
     * Holds the fake backend, preferences, context, APIs and error handler that all the view
     * model's collaborators share; stopped in stop().
     */
    private val fixture = NetworkFixture()
    private val prefs = fixture.prefs
    private val context = fixture.context
    /**
     * Counts SessionProvider.sync calls made by the fake: 1 after a successful sign-in, 0 after a
     * blocked one.
     */
    private var syncs = 0
    private val database = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).build()
    private val memoryDatabase = Room.inMemoryDatabaseBuilder(context, CoyoMemoryDatabase::class.java).build()
    /**
     * Lazy, so the view model and its whole graph, including the application component lookup, are
     * built on first use inside a test rather than when the class is created.
     */
    private val model by lazy { OnboardingViewModel(
        prefs,
        AuthInteractor(fixture.onboardApi, prefs, AppComponent2.createLogoutUseCase(ApplicationProvider.getApplicationContext<CoyoApplication>().component as AppComponent2), Schedulers.io()),
        fixture.colleagueLoader(prefs, database),
        fixture.api,
        AndroidSchedulers.mainThread(),
        WebStorage.getInstance(),
        object : FirebaseDataService { override val coroutineContext = kotlin.coroutines.EmptyCoroutineContext; override fun start() = Unit; override fun refresh() = Unit },
        fixture.errorHandler,
        memoryDatabase,
        database,
        Dispatchers.IO,
        object : SessionProvider { override fun sync() { syncs++ } },
        OnboardRepository(fixture.api, fixture.onboardApi, prefs, Dispatchers.IO, fixture.errorHandler, FeatureManager(prefs)),
        FeatureManager(prefs),
        TranslationsRepository(context.resources, { emptyMap() }),
        SocialReactionsRepository(prefs),
        SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "onboarding.preferences_pb") }),
    ) }
    /**
     * Each login callback call in order; a successful or blocked sign-in leaves only false to 0,
     * while a refused one adds a second entry after it.
     */
    private val results = mutableListOf<Pair<Boolean, Int>>()

    @After
    fun stop() {
        fixture.stop()
        database.close()
        memoryDatabase.close()
    }

    /**
     * Polls the condition every 10 ms for up to 10 seconds, idling the main looper each time so
     * mainThread-scheduled results are delivered. It returns silently on timeout, leaving the
     * following assertions to fail.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aPasswordSignInLoadsTheUserRegistersTheDeviceAndGoesHome() {
        assertEquals(OnboardingStep.WELCOME, model.step.value)
        // The push token must be stored before login, because the sign-in registers the device
        // with it; the test checks that exactly one device with this token exists.
        prefs.settings.getString("firebase_token").set("push-token")

        model.login("ada", "secret") { inline, res -> results += inline to res }
        await { model.errorType.value == OnboardingDestination.HOME }

        assertEquals(OnboardingDestination.HOME, model.errorType.value)
        assertTrue(prefs.isLoggedIn())
        // Comparing pairs checks the stored user id and username in one assertion.
        assertEquals(fixture.userId to "ada", prefs.getUserId() to prefs.username)
        assertEquals("push-token", fixture.backend.devicesOf(fixture.userId).single()["token"])
        assertEquals(1, syncs)
        assertEquals(listOf(false to 0), results)
    }

    @Test
    fun aBlockedSignInShowsHowLongTheBlockLasts() {
        fixture.backend.blockUser("ada", 150)
        // Gives blockedMessage an active observer before login, so its value is present when read
        // after loading finishes.
        model.blockedMessage.observeForever { }

        model.login("ada", "secret") { inline, res -> results += inline to res }
        await { model.loading.value == false }

        // The fake backend was told to block for 150, and the view model shows this as "2
        // minutes".
        assertEquals("Your account is blocked for 2 minutes.", model.blockedMessage.value)
        assertEquals(listOf(false to 0), results)
        assertEquals(0, syncs)
    }

    /** A domain typed with a leading space, its protocol and a trailing slash is the bare host. */
    @Test
    fun aTypedDomainLosesSpacesProtocolAndPath() {
        assertEquals("acme.example.com", OnboardingViewModel.normalizeDomain(" https://acme.example.com/"))
    }

    @Test
    fun blankCredentialsAreRefusedWithoutACall() {
        // A blank username fails before any request: the callback gets false to 0 and then true
        // with the invalid-credentials string, and the backend records nothing.
        model.login(" ", "secret") { inline, res -> results += inline to res }
        assertEquals(listOf(false to 0, true to R.string.auth_login_invalid_credentials_error), results)
        assertTrue(fixture.backend.requests.isEmpty())
    }
}
