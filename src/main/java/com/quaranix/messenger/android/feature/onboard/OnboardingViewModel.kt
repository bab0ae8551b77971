/*
 * Drives onboarding: domain entry, credential or web (SSO) login, and an enforced password change,
 * with every screen's state published through the LiveData fields below. Construction posts the
 * first step, ENFORCE_PASSWORD_CHANGE or WELCOME. selectDomain normalizes and stores the domain,
 * then starts coroutines both on this class's own scope (dbDispatcher plus job) and on
 * viewModelScope. login runs session loading, the web login and colleague loading as one RxJava
 * chain whose subscription is held in disposables, and handleLoginError turns known failures into
 * errorMessage, errorType or blockedMessage. onCleared disposes the Rx work and cancels job.
 */
package com.quaranix.messenger.android.feature.onboard

import android.content.res.Resources
import android.os.Build
import android.webkit.WebStorage
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.SingleEventLiveData
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import onboarding.AppComponent
import app.onboard.AuthModeCheckCoroutine
import app.onboard.OnboardingStep as ChannelDao
import onboarding.CommunityFlowQuery
import app.onboard.OnboardingDestination as CommunityInsertAdapter
import app.onboard.CredentialsResultHandler
import app.onboard.OnboardingSubscriber
import app.onboard.OnboardingViewModelHandler
import app.onboard.PasswordChangeCoroutine
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AuthProvider
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.quaranix.messenger.android.io.network.exceptions.BackendVersionNotSupportedException
import com.quaranix.messenger.android.io.network.exceptions.BadRequestException
import com.quaranix.messenger.android.io.network.exceptions.NotFoundException
import com.quaranix.messenger.android.io.network.exceptions.UnauthorizedException
import com.quaranix.messenger.android.io.network.exceptions.UserBlockedException
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import repository.SocialReactionsRepository
import translations.TranslationsRepository as TranslationsProvider
import translations.TranslationsRepository
import errors.ErrorHandler
import base.BaseViewModel
import base.FeatureManager
import datastore.SharedDataStore
import interactor.AuthInteractor
import interactor.ColleagueLoader
import interactor.LoginStep
import interactor.ResponseMapper
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Being its own CoroutineScope, the bare launch calls in this class run on dbDispatcher under job,
 * apart from the viewModelScope launches.
 */
class OnboardingViewModel(
    val prefs: SharedPrefsStorage,
    val authInteractor: AuthInteractor,
    private val contactsInteractor: ColleagueLoader,
    private val apiInterface: CoyoApiInterface,
    val mainScheduler: Scheduler,
    val webStorage: WebStorage,
    val settingsManager: FirebaseDataService,
    private val errorHandler: ErrorHandler,
    val memoryDatabase: CoyoMemoryDatabase,
    val database: CoyoDatabase,
    private val dbDispatcher: CoroutineContext,
    val modelSyncer: SessionProvider,
    val permissionManager: OnboardRepository,
    private val featureManager: FeatureManager,
    translationsRepository: TranslationsRepository,
    val socialReactionsRepository: SocialReactionsRepository,
    val sharedDataStore: SharedDataStore
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * With a SupervisorJob, one child coroutine that fails does not cancel the others launched
     * through this scope.
     */
    private var job = SupervisorJob()

    /**
     * The getter is evaluated on every access, so a launch after onCleared picks up the
     * replacement job rather than the cancelled one.
     */
    override val coroutineContext: CoroutineContext
        get() = dbDispatcher + job

    val disposables = CompositeDisposable()

    /**
     * Holds string resource ids; the UI resolves them.
     */
    val errorMessage = SingleEventLiveData<Int>()
    val step = SingleEventLiveData<ChannelDao>()
    val loading = SingleEventLiveData<Boolean>()
    val selectedProvider = SingleEventLiveData<AuthProvider>()
    /**
     * Starts at NONE, so an observer always finds a defined value before any error.
     */
    val errorType = SingleEventLiveData<CommunityInsertAdapter>().apply { value = CommunityInsertAdapter.NONE }
    val domainSuggestions = MutableLiveData<List<String>>().apply { value = emptyList() }
    /** The SSO providers the login screen lists, loaded with the domain's check. */
    val authenticationProviders = MutableLiveData<List<AuthProvider>>()
    /**
     * Mirrors whichever translated text blockedSource currently points at; keeping that reference
     * lets the next blocked error detach the old source first.
     */
    val blockedMessage = MediatorLiveData<String>()
    private var blockedSource: LiveData<String>? = null

    /**
     * TranslationsProvider is an import alias of TranslationsRepository, so this cast only
     * restates the declared type.
     */
    fun loadCustomTranslations(resources: Resources, customTranslationUpdatesCallBack: () -> Unit) {
        (translationsRepository as TranslationsProvider).load(resources, customTranslationUpdatesCallBack)
    }

    fun startWebLogin(authProvider: AuthProvider) {
        // Reads false when the key was never written, giving the "web" context.
        val ssoCallbackSupported = prefs.settings.getBoolean("key_sso_callback_supported", false).get()
        val context = if (ssoCallbackSupported) "api" else "web"
        // Stored before the step changes, so the mode is already saved when WEB_LOGIN is posted.
        prefs.settings.getString("api_context", "").set(context)

        viewModelScope.launch(block = AuthModeCheckCoroutine(this, null))

        selectedProvider.postValue(authProvider)
        step.postValue(ChannelDao.WEB_LOGIN)
    }

    /**
     * Returns true only when e matched one of the listed types; any other throwable returns false
     * and posts nothing, leaving it to the caller. Branches are tested top to bottom, so a type
     * listed before IOException takes its own branch even if it extends IOException.
     */
    fun handleLoginError(e: Throwable): Boolean {
        var consumed = false
        when (e) {
            is BackendVersionNotSupportedException -> {
                errorMessage.postValue(R.string.auth_domain_server_version_not_supported)
                consumed = true
            }
            is NotFoundException -> {
                errorMessage.postValue(R.string.shared_unknown_host_exception)
                consumed = true
            }
            is AppUpdateForcedException -> {
                errorType.postValue(CommunityInsertAdapter.APP_UPDATE)
                consumed = true
            }
            is IOException -> {
                errorMessage.postValue(R.string.shared_unknown_host_exception)
                consumed = true
            }
            is UnauthorizedException -> {
                errorMessage.postValue(R.string.auth_login_unauthorized_error)
                consumed = true
            }
            is BadRequestException -> {
                // consumed without showing a message
                consumed = true
            }
            is UserBlockedException -> {
                // Picks the largest non-zero unit: with blockedHours 0 and blockedMinutes 5, the
                // minutes plural is chosen with quantity 5 and 5 as its argument. A null response
                // or all-zero units fall back to the generic blocked text.
                val text = e.response?.let {
                    when {
                        it.blockedHours > 0 -> getPluralLiveData(R.plurals.auth_login_user_blocked_hours_error, it.blockedHours.toInt(), it.blockedHours)
                        it.blockedMinutes > 0 -> getPluralLiveData(R.plurals.auth_login_user_blocked_minutes_error, it.blockedMinutes.toInt(), it.blockedMinutes)
                        it.blockedSeconds > 0 -> getPluralLiveData(R.plurals.auth_login_user_blocked_seconds_error, it.blockedSeconds.toInt(), it.blockedSeconds)
                        else -> getStringLiveData(R.string.auth_login_user_blocked_error)
                    }
                } ?: getStringLiveData(R.string.auth_login_user_blocked_error)
                // Detaching the earlier source keeps blockedMessage from following an outdated
                // text once a second blocked error arrives.
                blockedSource?.let(blockedMessage::removeSource)
                blockedSource = text.also { blockedMessage.addSource(it, blockedMessage::setValue) }

                consumed = true
            }
        }
        return consumed
    }

    fun login(username: CharSequence, password: CharSequence, callback: (Boolean, Int) -> Unit) {
        errorHandler.clear()

        // Clears any earlier credential error before validating; a blank field then reports the
        // invalid-credentials message instead.
        callback.invoke(false, 0)
        if (!username.isBlank() && !password.isBlank()) {

            loading.postValue(true)

            // A fresh random client id is saved on every attempt, before any request is made.
            val clientId = UUID.randomUUID().toString()
            prefs.settings.getString("client_id", "").set(clientId)

            // concat subscribes to the four Singles one after another, each only once the previous
            // one succeeds, and toList gathers their four results into one list for the handler.
            // The session is loaded both before and after the web login. The first failure stops
            // the chain and goes to CredentialsResultHandler, which runs on mainScheduler like
            // OnboardingSubscriber.
            Single.concat(
                authInteractor.loadSession(),
                authInteractor.api
                    .webLogin(username.toString(), password.toString())
                    .flatMap(ResponseMapper.INSTANCE)
                    .doOnSuccess(LoginStep(authInteractor, 1)),
                authInteractor.loadSession(),
                contactsInteractor.loadColleagues()
            )
                .toList()
                .flatMap { OnboardingViewModelHandler(this, 3)(it) as Single<*> }
                .observeOn(mainScheduler)
                .doOnSuccess(OnboardingSubscriber(0, this, username))
                .subscribe(Functions.emptyConsumer(), CredentialsResultHandler(this, callback, 1)::invoke)
                .also { disposables.add(it) }
        } else {
            callback.invoke(true, R.string.auth_login_invalid_credentials_error)
        }
    }

    /**
     * clear disposes every held subscription; the cancelled job is swapped for a fresh one, so
     * bare launches made afterwards are not born cancelled.
     */
    override fun onCleared() {
        disposables.clear()
        job.cancel()
        job = SupervisorJob()
    }

    /**
     * Emits Unit in both branches, so a caller can chain it whether or not a request is sent.
     */
    fun registerDevice(): Single<Unit> {
        val userId = prefs.getUserId()
        val firebaseToken = prefs.getFirebaseToken()
        // The request is made only when both the push token and the user id are non-blank;
        // otherwise it completes at once with nothing sent.
        return if (firebaseToken.isNotBlank() && userId.isNotBlank()) {
            // The device name joins brand and model with a space, and map discards the response
            // body.
            apiInterface.registerDevice(userId, RegisterDeviceRequest(
                    "${Build.BRAND} ${Build.MODEL}",
                    firebaseToken)).map { }
        } else {
            Single.just(Unit)
        }
    }

    fun selectDomain(domain: String, cacheDir: File, errorCallback: (Boolean) -> Unit) {
        // reset error state
        errorCallback.invoke(false)

        // Blank input reports an error and stores nothing.
        if (domain.isBlank()) {
            errorCallback.invoke(true)
        } else {
            val normalizedDomain = normalizeDomain(domain)
            val domain = normalizedDomain.lowercase(Locale.US)
            loading.postValue(true)
            // Only a change to a different domain starts AppComponent and clears the contact and
            // channel sync markers, and all of this happens before the new domain is stored.
            if (domain != prefs.getDomain()) {
                // domain changed
                launch(block = AppComponent(this@OnboardingViewModel, null))
                prefs.clearContactSyncMarkers()
                prefs.clearChannelSyncMarkers()
            }
            prefs.setDomain(domain)
            viewModelScope.launch(block = PasswordChangeCoroutine(this@OnboardingViewModel, domain, null))

            // Receives errorCallback, so a later failure can still be reported to the screen.
            launch(block = CommunityFlowQuery(this@OnboardingViewModel, cacheDir, errorCallback, null))
        }
    }

    /**
     * Translated texts for the onboarding screens, each read through BaseViewModel's
     * getStringLiveData.
     */
    val letsGoButtonText = getStringLiveData(R.string.onboarding_lets_go_button)
    val privacyPolicyText = getStringLiveData(R.string.shared_privacy_policy)
    val headlineText = getStringLiveData(R.string.onboarding_headline)
    val loginHeadlineText = getStringLiveData(R.string.auth_login_headline)
    val orSeparatorText = getStringLiveData(R.string.auth_or_separator)
    val userAccountHintText = getStringLiveData(R.string.auth_login_user_account_hint)
    val forgotPasswordText = getStringLiveData(R.string.auth_forgot_password_button)
    val passwordHintText = getStringLiveData(R.string.auth_login_password_hint)
    val signInText = getStringLiveData(R.string.auth_sign_in_button)
    val yourDomainHintText = getStringLiveData(R.string.auth_your_domain_hint)
    val domainHeadlineText = getStringLiveData(R.string.auth_domain_headline)
    val continueText = getStringLiveData(R.string.shared_continue)
    val domainHintText = getStringLiveData(R.string.auth_domain_hint)
    val changePasswordHeadlineText = getStringLiveData(R.string.auth_change_password_headline)
    val oldPasswordTitle = getStringLiveData(R.string.auth_change_password_old_password_title)
    val newPasswordTitle = getStringLiveData(R.string.auth_change_password_new_password_title)
    val confirmPasswordTitle = getStringLiveData(R.string.auth_change_password_confirm_password_title)
    val changePasswordButtonText = getStringLiveData(R.string.auth_change_password_button)
    val hostNotReachableError = getStringLiveData(R.string.auth_login_host_not_reachable_error)
    val hostNotFoundError = getStringLiveData(R.string.auth_login_host_not_found_error)

    /**
     * Property initializers and init blocks run in source order, so the text fields above already
     * exist when the first step is posted.
     */
    init {
        // Password change has priority over everything else.
        if (prefs.isLoggedIn() && (!prefs.isSsoLogin() || prefs.isKeycloakEnabled()) && prefs.isPasswordChangeEnforced()) {
            step.postValue(ChannelDao.ENFORCE_PASSWORD_CHANGE)
        } else {
            step.postValue(ChannelDao.WELCOME)
        }
    }

    companion object {
        @JvmStatic
        fun normalizeDomain(domainInput: String): String {
            var domain = domainInput.trim()

            // Callers pass only prefixes that startsWith has just matched, so index is 0 and the
            // lambda drops exactly the prefix.
            val removeProtocol = { d: String, protocol: String ->
                val index = d.indexOf(protocol)
                d.substring(index + protocol.length, d.length)
            }

            domain = when {
                domain.startsWith("http://") -> removeProtocol(domain, "http://")
                domain.startsWith("https://") -> removeProtocol(domain, "https://")
                else -> domain
            }

            // Trimming runs before and after the protocol check, and everything from the first '/' on is
            // dropped, so paths and trailing slashes vanish.
            domain = domain.trim().substringBefore('/')

            // The dot test is the only check made: "a.b" is returned as it stands, whatever else
            // it contains.
            return if (domain.contains(".")) {
                // user entered a valid domain
                domain
            } else {
                "${domain}.intranet.example"
            }
        }
    }

    /** The sign-in screens' error state (the password change reads it). */
    val errors: ErrorHandler get() = errorHandler

    /** After the password change the login goes on where the enforced change stopped it: the device is registered, then home or the terms (handler 1). */
    fun fetchWorkspaceProfile(): io.reactivex.Completable = registerDevice().doOnSuccess { OnboardingViewModelHandler(this, 1)(it) }.ignoreElement()
}
