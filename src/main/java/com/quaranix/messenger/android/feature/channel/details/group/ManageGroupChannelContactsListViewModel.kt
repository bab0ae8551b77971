/*
 * Backs the group contact management list with an error handler, the channels repository, a state
 * LiveData starting at NONE, and a disposable container that is cleared when the ViewModel is
 * cleared.
 */
package com.quaranix.messenger.android.feature.channel.details.group

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import channelgroup.ManageContactsState
import channels.ChannelsRepository
import errors.ErrorHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class ManageGroupChannelContactsListViewModel @Inject constructor(
    viewModelErrorHandler: ErrorHandler,
    channelsRepository: ChannelsRepository
) : ViewModel() {

    /**
     * The injected handler and repository are kept as public properties.
     */
    val errorHandler: ErrorHandler = viewModelErrorHandler
    val channelsRepository = channelsRepository
    val disposables = CompositeDisposable()
    val state = MutableLiveData<ManageContactsState>().apply { value = ManageContactsState.NONE }

    override fun onCleared() {
        disposables.clear()
    }
}
