package com.quaranix.messenger.android.feature.onboard

import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.base.BaseActivity
import app.base.BaseBindingFragment
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import app.network.NetworkFixture
import app.onboard.OnboardingDetailsFragment
import app.onboard.OnboardingLoginFragment
import app.onboard.OnboardingStep
import app.onboard.OnboardingWelcomeFragment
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
import kotlinx.coroutines.cancelAndJoin
import backend.Backend
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import translations.TranslationsRepository

/**
 * The sign-in screens as a user goes through them, against the backend stand-in. The domain is
 * stored as the app's start restores it (the stand-in's name has no dot, so typing it would get
 * the domain suffix).
 */
@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val prefs = fixture.prefs
    private val context = fixture.context
    private val translations = TranslationsRepository(context.resources, { emptyMap() })
    private val database = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).build()
    private val memoryDatabase = Room.inMemoryDatabaseBuilder(context, CoyoMemoryDatabase::class.java).build()
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OnboardingViewModel(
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
            object : SessionProvider { override fun sync() = Unit },
            OnboardRepository(fixture.api, fixture.onboardApi, prefs, Dispatchers.IO, fixture.errorHandler, FeatureManager(prefs)),
            FeatureManager(prefs),
            translations,
            jg.SocialReactionsRepositoryImpl(prefs, fixture.api, fixture.errorHandler, Dispatchers.IO, repository.LikeableItemRepository(fixture.api)),
            SharedDataStoreImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "onboarding.preferences_pb") }),
        ).also { model = it } as T
    }
    private var model: OnboardingViewModel? = null

    init {
        // What the DI graph does for these screens: the stored settings and the view model.
        BaseActivity.injector = app.base.ActivityInjector { activity, _ ->
            (activity as OnBoardingActivity).sharedPrefsStorage = prefs
            ViewModelProvider(activity, factory)[OnboardingViewModel::class.java]
        }
        BaseBindingFragment.injector = app.base.FragmentInjector { fragment, _ ->
            if (fragment is OnboardingLoginFragment) {
                fragment.sharedPrefsStorage = prefs
                fragment.translationsRepository = translations
            }
        }
    }

    @After
    fun stop() {
        BaseActivity.injector = null
        BaseBindingFragment.injector = null
        fixture.stop()
        // The screen's own work (a new domain clears the stored tables) ends before its databases close; what it
        // still posts then goes to the main looper, not (as the instant-tasks rule would run it) to views off the main thread
        androidx.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(null)
        kotlinx.coroutines.runBlocking { model?.coroutineContext?.get(kotlinx.coroutines.Job)?.cancelAndJoin() }
        database.close()
        memoryDatabase.close()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The sign-in screen at its domain step: "Let's go" without a configured domain asks for one. */
    private fun openDomainStep(): OnBoardingActivity {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.fragment_container) is OnboardingWelcomeFragment)
        activity.findViewById<View>(R.id.login_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fragments.findFragmentById(R.id.fragment_container) is OnboardingDetailsFragment)
        return activity
    }

    private fun openLogin(): OnBoardingActivity {
        val activity = openDomainStep()
        // The domain check's success step leads on to the login screen.
        activity.viewModel.step.value = OnboardingStep.LOGIN
        await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is OnboardingLoginFragment }
        return activity
    }

    private fun signIn(activity: OnBoardingActivity, password: String) {
        activity.findViewById<TextView>(R.id.tv_username).text = "ada"
        activity.findViewById<TextView>(R.id.tv_password).text = password
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun signingInStoresTheUserAndOpensTheHomeScreen() {
        val activity = openLogin()
        signIn(activity, "secret")
        await { shadowOf(activity).peekNextStartedActivity() != null }

        assertTrue(prefs.isLoggedIn())
        assertEquals(fixture.userId to "ada", prefs.getUserId() to prefs.username)
        val home = shadowOf(activity).nextStartedActivity
        assertEquals("com.quaranix.messenger.android.feature.home.HomeActivity", home.component!!.className)
    }

    /** The reactions the server offers are there after a sign-in, which drops the ones kept so far (the previous user's). */
    @Test
    fun aSignInFetchesTheReactionsTheServerOffers() {
        fixture.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        prefs.setSocialReactions(emptyList())
        val activity = openLogin()
        signIn(activity, "secret")
        await { shadowOf(activity).peekNextStartedActivity() != null && !prefs.getSocialReactions().isNullOrEmpty() }
        assertEquals(listOf("LIKE"), prefs.getSocialReactions()?.map { it.reactionType })
    }

    @Test
    fun aSignInLeavesTheUsersGlobalPermissionsForTheHomeScreen() {
        fixture.backend.grantPermissions(fixture.userId, setOf("ACCESS_NOTIFICATIONS"))
        prefs.settings.getStringSet("global_permissions").set(setOf("MANAGE_USER")) // the previous user's
        val activity = openLogin()
        signIn(activity, "secret")
        await { shadowOf(activity).peekNextStartedActivity() != null && prefs.getGlobalPermissions() == setOf("ACCESS_NOTIFICATIONS") }

        // The bell and the other items the home screen gates on them need the signed-in user's own.
        assertEquals(setOf("ACCESS_NOTIFICATIONS"), prefs.getGlobalPermissions())
    }

    @Test
    fun anOutdatedAppsSignInOpensTheUpdateScreen() {
        val activity = openLogin()
        fixture.backend.minimumClientVersion = "99.0.0"
        signIn(activity, "secret")
        await { shadowOf(activity).peekNextStartedActivity() != null }

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.common.EnforceAppUpdateActivity::class.java.name, opened?.component?.className)
    }

    @Test
    fun theWelcomeScreensPrivacyPolicyOpensThePolicyPage() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.privacy_policy_button).performClick()
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW to context.getString(R.string.privacy_policy_url), opened.action to opened.dataString)
    }

    /** The domain's check brings its single sign-on providers: the login screen lists each, and a tap opens the web sign-in. */
    @Test
    fun theDomainsSignOnProvidersAreListedAndATapOpensTheWebSignIn() {
        fixture.backend.authProviders.add(mapOf("name" to "Acme ID", "slug" to "acme"))
        val activity = openDomainStep()
        prefs.setDomain(Backend.HOST)
        kotlinx.coroutines.runBlocking { onboarding.CommunityFlowQuery(activity.viewModel, context.cacheDir, {}, null)(this) }
        val provider = { activity.findViewById<TextView>(R.id.auth_provider_button) }
        await { provider() != null }
        assertEquals("Sign in with Acme ID", provider().text.toString())

        provider().performClick()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebLoginActivity::class.java.name to "https://${Backend.HOST}/f/login", opened.component!!.className to opened.getStringExtra("extra_login_url"))
    }

    @Test
    fun aTypedShortNameShowsTheFullDomainItStandsFor() {
        val activity = openDomainStep()
        val input = activity.findViewById<TextView>(R.id.domain_input)
        input.text = "acme"
        assertEquals("acme.intranet.example", activity.findViewById<TextView>(R.id.domain_suffix).text.toString())
        // A name with a dot is a full domain already: the line goes.
        input.text = "acme.example"
        assertEquals(View.GONE, activity.findViewById<View>(R.id.domain_suffix_layout).visibility)
    }

    /** The domain field's keyboard shows Go: it checks the typed domain as the Continue button does. */
    @Test
    fun theKeyboardsGoOnTheDomainFieldChecksTheTypedDomain() {
        val activity = openDomainStep()
        val input = activity.findViewById<TextView>(R.id.domain_input)
        input.text = "acme.example"
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO)
        assertEquals("acme.example", prefs.getDomain())
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        val activity = openLogin()
        signIn(activity, "wrong")
        await { ShadowToast.getTextOfLatestToast() != null }

        // The stand-in's 401 is the refused sign-in the screen names.
        assertEquals(context.getString(R.string.auth_login_unauthorized_error), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.isLoggedIn())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.login_error_text_view).visibility)
    }

    @Test
    fun aBlockedUsersSignInShowsHowLongTheBlockLasts() {
        fixture.backend.blockUser("ada", 2 * 3600 + 30)
        val activity = openLogin()
        signIn(activity, "secret")
        val error = activity.findViewById<TextView>(R.id.login_error_text_view)
        await { error.visibility == View.VISIBLE }

        assertEquals("Your account is blocked for 2 hours.", error.text.toString())
        assertFalse(prefs.isLoggedIn())
    }

    @Test
    fun theLoginFormsForgotPasswordOpensTheDomainsResetPageInTheBrowser() {
        val activity = openLogin()
        val link = activity.findViewById<TextView>(R.id.tv_reset_password)
        assertTrue(link.isShown)
        assertEquals(context.getString(R.string.auth_forgot_password_button), link.text.toString())
        link.performClick()
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW to "https://${prefs.getDomain()}/f/reset", opened.action to opened.dataString)
    }

    @Test
    fun aSignInStoresTheUsersOwnProfileAndATemporaryPasswordAsksForANewOne() {
        fixture.backend.putProfile(fixture.userId, mapOf("slug" to "ada-l", "temporaryPassword" to true))
        val activity = openLogin()
        signIn(activity, "secret")
        await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is app.onboard.ChangePasswordFragment }

        assertEquals("ada-l", prefs.settings.getString("slug", "").get())
        assertTrue(prefs.isPasswordChangeEnforced())
        // The users/me answer brings the user's permissions; this path clears none.
        assertEquals(backend.Backend.DEFAULT_PERMISSIONS, prefs.getGlobalPermissions())
        assertEquals(fixture.userId to "ada", kotlinx.coroutines.runBlocking(Dispatchers.IO) { app.persistence.dao.ContactDao(database).findById(fixture.userId)?.let { it.id to it.displayName } })
    }

    /** Signs in with a temporary password and sends its change (the new password typed twice) from the screen that asks for it. */
    private fun changeTheTemporaryPassword(): OnBoardingActivity {
        fixture.backend.putProfile(fixture.userId, mapOf("temporaryPassword" to true))
        val activity = openLogin()
        signIn(activity, "secret")
        await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is app.onboard.ChangePasswordFragment }
        // The change posts its progress from its network thread: as in the app, it reaches the screen on the main thread
        androidx.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(null)
        activity.findViewById<TextView>(R.id.current_password_input).text = "secret"
        activity.findViewById<TextView>(R.id.new_password_input).text = "n3w-secret"
        activity.findViewById<TextView>(R.id.confirm_password_input).text = "n3w-secret"
        activity.findViewById<View>(R.id.save_button).performClick()
        return activity
    }

    /** With no password rule stored (nothing stores one), the new password typed twice is sent and the home screen opens. */
    @Test
    fun aTemporaryPasswordIsChangedAndTheHomeScreenOpens() {
        val activity = changeTheTemporaryPassword()
        await { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals("com.quaranix.messenger.android.feature.home.HomeActivity", shadowOf(activity).nextStartedActivity?.component?.className)
        assertFalse(prefs.isPasswordChangeEnforced())
    }

    /** A change the server refuses for a reason other than the current password says it failed, not that the new password equals the current one. */
    @Test
    fun aPasswordChangeTheServerRefusesSaysItFailed() {
        fixture.backend.refuse = { r -> if (r.path.orEmpty().endsWith("users/me/password")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        val activity = changeTheTemporaryPassword()
        val error = activity.findViewById<TextView>(R.id.error_text_view)
        await { error.visibility == View.VISIBLE }
        assertEquals("The password could not be changed.", error.text.toString())
    }
}
