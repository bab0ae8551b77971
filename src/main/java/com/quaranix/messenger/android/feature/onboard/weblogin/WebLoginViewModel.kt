/*
 * Holds the web sign-in state as LiveData, starting at LOGIN and exposed with repeats removed. It
 * keeps a disposable container that is cleared when the view model is cleared. Its collaborators
 * are public properties, so objects holding this view model can reach them; the activity reads
 * sharedPrefsStorage this way.
 */
package com.quaranix.messenger.android.feature.onboard.weblogin

import app.prefs.shared.SharedPrefsStorage
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import repository.SocialReactionsRepository
import io.reactivex.Scheduler as ApiClient
import errors.ErrorHandler
import io.reactivex.disposables.CompositeDisposable
import datastore.SharedDataStore
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import interactor.ColleagueLoader
import weblogin.LoginState

class WebLoginViewModel(
    val sharedPrefsStorage: SharedPrefsStorage,
    val schedulerMainThread: ApiClient,
    val apiScheduler: ApiClient,
    val apiInterface: CoyoApiInterface,
    val onboardApiInterface: OnboardApiInterface,
    val contactsInteractor: ColleagueLoader,
    val modelSyncer: SessionProvider,
    val settingsManager: FirebaseDataService,
    val permissionManager: OnboardRepository,
    val viewModelErrorHandler: ErrorHandler,
    val cookieManager: CookieManager,
    val socialReactionsRepository: SocialReactionsRepository,
    val sharedDataStore: SharedDataStore
) : ViewModel() {

    /**
     * clear() disposes everything added so far but leaves the container usable.
     */
    val disposables = CompositeDisposable()

    /**
     * The value is set at once, so the first observer gets LOGIN. The field is public, so any
     * holder of the view model can change it.
     */
    val mutableState = MutableLiveData<LoginState>().apply { value = LoginState.LOGIN }
    /**
     * Equal values in a row are dropped: setting LOGIN_SUCCEEDED twice notifies observers once.
     * The first value is always passed on.
     */
    val state: LiveData<LoginState?> = mutableState.distinctUntilChanged()


    override fun onCleared() {
        disposables.clear()
    }
}
