/*
 * Holds the steps of picking a contact to start a one-to-one channel. contacts publishes the
 * current step, starting at KudosCreateClick. createChannel moves it forward by calling the
 * channel repository and passing each outcome to CreateChannelAction callbacks on the main
 * scheduler. The pending call is kept in a CompositeDisposable that onCleared clears.
 */
package com.quaranix.messenger.android.feature.createchannel.single

import app.prefs.shared.SharedPrefsStorage
import androidx.lifecycle.ViewModel
import io.reactivex.Scheduler
import errors.ErrorHandler
import createchannel.actions.KudosCreateClick
import io.reactivex.disposables.CompositeDisposable
import app.core.AnalyticsTracker
import app.core.SingleEventLiveData
import channels.ChannelsRepository
import app.timeline.tracking.CommunityFile
import createchannel.actions.CreateChannelAction
import createchannel.actions.CreatingSingleChannel

class CreateChannelContactsListViewModel(
    private val mainScheduler: Scheduler,
    val viewModelErrorHandler: ErrorHandler,
    private val channelsRepository: ChannelsRepository,
    val sharedPrefsStorage: SharedPrefsStorage,
    val mixpanelManager: AnalyticsTracker
) : ViewModel() {
    /**
     * Owns the createChannel subscription so that onCleared can dispose of it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts at KudosCreateClick, so an observer sees the first step before any contact is picked.
     */
    val contacts = SingleEventLiveData<Any>().apply {
        this.value = KudosCreateClick
    }

    /**
     * Creates (or opens) the single channel with [contact]: CreatingSingleChannel while the call
     * runs, then ChannelCreated, or back to KudosCreateClick with the error handled.
     */
    fun createChannel(contact: CommunityFile) {
        contacts.value = CreatingSingleChannel(contact)
        // A contact with a null id is sent as an empty string. observeOn moves both callbacks to
        // mainScheduler, where contacts.value may be set.
        disposables.add(channelsRepository.createChannel(contact.id.orEmpty())
            .observeOn(mainScheduler)
            .subscribe({ CreateChannelAction(this, 3)(it); CreateChannelAction(this, 1)(it) },
                { CreateChannelAction(this, 0)(it); CreateChannelAction(this, 2)(it) }))
    }

    override fun onCleared() {
        // Disposing here keeps a channel creation that is still pending from reaching the
        // callbacks after the view model is gone.
        disposables.clear()
    }
}
