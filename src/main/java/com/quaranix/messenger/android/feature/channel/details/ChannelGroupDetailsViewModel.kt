/*
 * Holds the group-only part of the channel details screen: renaming the group, on top of the base
 * channel ViewModel's channel stream, members and leave/archive actions. The screen pushes the
 * current name into groupName, and updateGroupName sends a new name to the repository and resets
 * groupState once the request ends.
 */
package com.quaranix.messenger.android.feature.channel.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import channel.ChannelGroupDetailsState
import channels.ChannelsRepository
import app.persistence.dao.ChannelDao
import app.persistence.dao.UnreadCountDao
import errors.ErrorHandler
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import entity.Channel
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

    /**
     * A stored field that replaces the parent's getter, so it is null until the screen assigns it.
     */
    override var groupName: String? = null
    val groupDisposables = CompositeDisposable()
    val groupState = MutableLiveData<ChannelGroupDetailsState>().apply { value = ChannelGroupDetailsState.NONE }

    /**
     * Does nothing unless the channel id differs from the empty channel's id, a user id is stored
     * and the name is non-blank; failures go to the error handler.
     */
    fun updateGroupName(groupName: String) {
        if (channelId != Channel.empty().id && sharedPrefsStorage.getUserId().isNotBlank() && groupName.isNotBlank()) {
            // Single.using runs its third lambda when the rename succeeds, fails or is disposed,
            // so groupState returns to NONE in every case.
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
        // The parent's subscriptions and query are released; a rename in flight is left to end and
        // store the name (the screen closes as soon as it is sent).
        super.onCleared()
    }
}
