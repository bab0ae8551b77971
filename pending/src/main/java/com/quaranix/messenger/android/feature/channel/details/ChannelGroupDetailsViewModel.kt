package com.quaranix.messenger.android.feature.channel.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import channel.ChannelGroupDetailsState
import channels.ChannelsRepository
import dao.ChannelDao
import app.persistence.dao.UnreadCountDao
import errors.ErrorHandler
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import javax.inject.Inject
import model.Channel
import app.prefs.shared.SharedPrefsStorage
import translations.TranslationsRepository

class ChannelGroupDetailsViewModel @Inject constructor(
    mainScheduler: Scheduler,
    channelsRepository: ChannelsRepository,
    errorHandler: ErrorHandler,
    sharedPrefsStorage: SharedPrefsStorage,
    channelDao: ChannelDao,
    unreadMessageCountDao: UnreadCountDao,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
) : ChannelDetailsViewModel(
    mainScheduler,
    channelsRepository,
    errorHandler,
    sharedPrefsStorage,
    channelDao,
    unreadMessageCountDao,
    translationsRepository,
    savedStateHandle,
) {

    var groupName: String? = null
    val groupDisposables = CompositeDisposable()
    val groupState = MutableLiveData<ChannelGroupDetailsState>().apply { value = ChannelGroupDetailsState.NONE }

    fun updateGroupName(groupName: String) {
        // The update runs only with a real channel id, a signed-in user and a non-blank name;
        // otherwise the call does nothing and reports no error.
        if (channelId != Channel.empty().id && sharedPrefsStorage.userId.isNotBlank() && groupName.isNotBlank()) {
            // The disposer posts NONE once the update succeeds, fails or is disposed; postValue
            // allows this from any thread.
            groupDisposables += Single.using(
                { channelId },
                { id: String -> channelsRepository.updateGroupName(id, groupName) },
                { _: String -> groupState.postValue(ChannelGroupDetailsState.NONE) },
            )
                .observeOn(mainScheduler)
                .subscribe({}, { errorHandler.handleError(it) })
        }
    }

    override fun onCleared() {
        // The parent's subscriptions and query are released first, then the group update.
        super.onCleared()
        groupDisposables.clear()
    }
}
