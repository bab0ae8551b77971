package com.quaranix.messenger.android.feature.channel.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.switchMap
import channel.ChannelDetailsState
import channels.ChannelsRepository
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import app.persistence.dao.ChannelDao
import app.persistence.dao.UnreadCountDao
import errors.ErrorHandler
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import entity.Channel
import app.prefs.shared.SharedPrefsStorage
import androidx.lifecycle.toLiveData
import translations.TranslationsRepository

open class ChannelDetailsViewModel @Inject constructor(
    val mainScheduler: Scheduler,
    val channelsRepository: ChannelsRepository,
    val errorHandler: ErrorHandler,
    val sharedPrefsStorage: SharedPrefsStorage,
    val channelDao: ChannelDao,
    val unreadMessageCountDao: UnreadCountDao,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(translationsRepository) {

    val disposables = CompositeDisposable()
    /**
     * A missing "channelId" argument falls back to an empty string, so the DAO is still queried
     * instead of the view model failing to build.
     */
    val channelId = savedStateHandle.get<String>("channelId") ?: ""
    /**
     * Starts at NONE so observers never receive a null state.
     */
    val state = MutableLiveData<ChannelDetailsState>().apply { value = ChannelDetailsState.NONE }

    // Starts with the empty channel so observers get a value before the database emits.
    val channelLiveData = channelDao.observeChannel(channelId)
        .startWith(Channel.empty())
        .toLiveData()
    /**
     * Each channel emission, including the initial empty placeholder, replaces the member source;
     * only the latest channel's members reach observers.
     */
    val channelDetails = channelLiveData.switchMap { channel ->
        channelsRepository.getChannelMembers(channel)
    }

    val groupNameHint = stringLiveData(R.string.messaging_group_name_hint)
    val detailsTitle = stringLiveData(R.string.messaging_channel_details)
    val leaveLabel = stringLiveData(R.string.shared_leave)
    val maxLengthError = stringLiveData(R.string.messaging_group_channel_max_length_error)
    val archivedLabel = stringLiveData(R.string.messaging_channel_archived)

    /** Raised each time the members list changes its state. */
    val pagedListChanged = MutableLiveData<Unit>()

    /** Archives the channel for the user on the server, then drops it here; failures go to the error handler. */
    fun archiveChannel() {
        disposables.add(channelsRepository.archiveChannel(channelId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(mainScheduler)
            .subscribe({ state.value = ChannelDetailsState.ARCHIVED }, { errorHandler.handle(it) }))
    }

    /** Leaves the group on the server ([delete]: deletes it), then drops it here; failures go to the error handler. */
    fun leaveChannel(delete: Boolean) {
        disposables.add(channelsRepository.leaveChannel(channelId, delete).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(mainScheduler)
            .subscribe({ state.value = ChannelDetailsState.LEFT }, { errorHandler.handle(it) }))
    }

    override fun onCleared() {
        // Cancels the query held by the last emitted details; a null value skips the cancel.
        channelDetails.value?.query?.cancel()
        disposables.clear()
    }

    /** The group's stored name, as the channel last read holds it; null before the channel is read. */
    open val groupName: String? get() = channelLiveData.value?.name
}
