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
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import login.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.SocialReactionsRepository
import weblogin.WebLoginActions

@RunWith(RobolectricTestRunner::class)
class WebLoginViewModelTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val prefs = fixture.prefs
    private var syncs = 0
    private var loads = 0
    private val model by lazy {
        WebLoginViewModel(
            prefs, Schedulers.trampoline(), Schedulers.io(), fixture.api, fixture.onboardApi,
            ColleagueLoader(fixture.api, prefs),
            object : SessionProvider { override fun sync() { syncs++ } },
            object : FirebaseDataService { override fun refresh() { loads++ } },
            OnboardRepository(fixture.api, fixture.onboardApi, prefs, Dispatchers.IO, fixture.errorHandler, FeatureManager(prefs)),
            fixture.errorHandler, CookieManager.getInstance(), SocialReactionsRepository(prefs),
            SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(fixture.context.filesDir, "web.preferences_pb") }),
        )
    }

    @After
    fun stop() = fixture.stop()

    @Test
    fun aWebSignInRegistersTheDeviceThenSucceedsWithTheUsersPermissions() {
        assertEquals(LoginState.LOGIN, model.state.value)
        fixture.useApiContext()
        fixture.signInWithCode()
        prefs.settings.getString("firebase_token").set("push-token")
        model.contactsInteractor.contacts().blockingGet()

        (WebLoginActions(model, 0).invoke(Unit) as Single<*>).blockingGet()
        WebLoginActions(model, 1).invoke(Unit)

        assertEquals("push-token", fixture.backend.devicesOf(fixture.userId).single()["token"])
        assertEquals(LoginState.LOGIN_SUCCEEDED, model.mutableState.value)
        assertEquals(1 to 1, syncs to loads)
        val end = System.currentTimeMillis() + 5000
        while (prefs.getGlobalPermissions().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(prefs.getGlobalPermissions().contains("LIKE"))
    }

    @Test(expected = NullPointerException::class)
    fun aDeviceWithoutPushTokenCannotRegister() {
        prefs.setUserId(fixture.userId)
        WebLoginActions(model, 0).invoke(Unit)
    }
}
