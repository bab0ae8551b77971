/*
 * Backs the terms screen. On creation it loads the terms text from the API into terms and watches
 * the system_wide_terms_required setting, while answer turns the user's choice into a one-time
 * action. The RxJava subscriptions are held in one CompositeDisposable, and the coroutines run on
 * the default context plus one Job; onCleared ends both.
 */
package com.quaranix.messenger.android.feature.terms

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.TermsResponse
import coroutines.CoroutineContextProvider
import errors.ErrorHandler
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.prefs.shared.SharedPrefsStorage
import restrictions.RestrictionPrefs
import rx.disposeWith
import terms.TermsAction
import terms.TermsStep
import webview.WebViewUtils
import kotlin.coroutines.CoroutineContext

class AcceptTermsViewModel(
    private val sharedPrefsStorage: SharedPrefsStorage,
    apiScheduler: Scheduler,
    webViewUtils: WebViewUtils,
    private val coyoApiInterface: CoyoApiInterface,
    private val errorHandler: ErrorHandler,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val resources: Resources
) : ViewModel(), CoroutineScope {
    private val disposables = CompositeDisposable()
    /**
     * answer's coroutines are children of this job, so cancelling it in onCleared also stops an
     * acceptTerms call that is still running.
     */
    private val job = Job()
    /**
     * The activity treats any value other than ACCEPT_TERMS as the user's answer.
     */
    val step = MutableLiveData<TermsStep>().apply { value = TermsStep.ACCEPT_TERMS }
    /**
     * Starts as EMPTY, so observers have a value before the network replies; after a failed load
     * it stays EMPTY.
     */
    val terms = MutableLiveData<TermsResponse>().apply { value = TermsResponse.EMPTY }

    init {
        // The request runs on apiScheduler, so the result is set with postValue rather than by
        // direct assignment.
        val termsSubscription = coyoApiInterface.terms().subscribeOn(apiScheduler).subscribe(
            { terms -> this.terms.postValue(terms) },
            { errorHandler.handleError(it, null) }
        )
        disposables.disposeWith(termsSubscription)

        // Emits the stored setting and falls back to the RestrictionPrefs default when it is
        // unset.
        val termsRequired = sharedPrefsStorage.settings
            .getBoolean("system_wide_terms_required", RestrictionPrefs.systemWideTermsRequiredDefault)
            .asObservable()
        val requiredSubscription = termsRequired
            .flatMap { required -> Observable.just(required) }
            .subscribe(
                { required -> if (required) step.postValue(TermsStep.ACCEPT_TERMS) },
                { errorHandler.handleError(it, null) }
            )
        disposables.disposeWith(requiredSubscription)
    }

    override fun onCleared() {
        disposables.clear()
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineContextProvider.default + job

    /** Where the answered terms lead (MultiActionHandler 5: home once accepted, onboarding when declined). */
    val action = app.core.SingleEventLiveData<TermsAction>()

    /**
     * The user's answer, as the screen sets [step]: accepted terms (ENABLE_BIOMETRY) are stored on the server, which
     * users/me then reports, and the device no longer asks for them; a failed call goes to the error handler and the
     * screen stays for another try. Declined terms (DECLINE_TERMS) lead away at once.
     */
    fun answer(answer: TermsStep) = launch {
        // Declining makes no network call; the posted DECLINED is the coroutine's whole result.
        if (answer == TermsStep.DECLINE_TERMS) return@launch action.postValue(TermsAction.DECLINED)
        try {
            val response = coyoApiInterface.acceptTerms()
            // A non-2xx reply, for example a 500, becomes an HttpException, so it reaches the same
            // catch as a network failure.
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            // Cleared only after the server has confirmed, so a failed call leaves the device
            // still asking for the terms.
            sharedPrefsStorage.setHasToAgreeTerms(false)
            action.postValue(TermsAction.ACCEPTED)
        } catch (e: Exception) {
            errorHandler.handleError(e, null)
        }
    }
}
