package com.quaranix.messenger.android.feature.onboard.weblogin

import app.prefs.shared.SharedPrefsStorage
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import ig.SocialReactionsRepository
import kotlin.jvm.internal.u_2
import mq.ApiClient
import ng.ErrorHandler
import oq.b_2
import un.SharedDataStore
import app.messaging.FirebaseDataService
import app.messaging.OnboardRepository
import app.messaging.SessionProvider
import yf.ColleagueLoader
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

    val disposables = b_2(0)

    private val mutableState = MutableLiveData<LoginState>().apply { value = LoginState.LOGIN }
    val state: LiveData<LoginState?> = u_2.k(mutableState)


    override fun onCleared() {
        disposables.c()
    }
}
