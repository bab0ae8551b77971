package com.quaranix.messenger.android.feature.createchannel.single

import app.prefs.shared.SharedPrefsStorage
import androidx.lifecycle.ViewModel
import mq.ApiClient
import ng.ErrorHandler
import createchannel.actions.KudosCreateClick
import oq.DisposableBag
import app.core.AnalyticsTracker
import app.core.SingleEventLiveData
import yf.ChannelsRepository

class CreateChannelContactsListViewModel(
    mainScheduler: ApiClient,
    private val viewModelErrorHandler: ErrorHandler,
    private val channelsRepository: ChannelsRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val mixpanelManager: AnalyticsTracker
) : ViewModel() {
    private val disposables = DisposableBag(0)

    /**
     * Seeded with KudosCreateClick at construction, before any observer attaches.
     */
    val contacts = SingleEventLiveData<Any>().apply {
        this.value = KudosCreateClick
    }

    /**
     * Clearing the bag when the ViewModel is cleared keeps subscriptions from outliving it.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
