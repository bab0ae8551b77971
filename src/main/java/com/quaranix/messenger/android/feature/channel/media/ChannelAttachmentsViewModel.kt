/*
 * Supplies a chat's media screen with translated titles and its attachment list, looked up for the
 * chat id read from the saved state.
 */
package com.quaranix.messenger.android.feature.channel.media

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.switchMap
import com.quaranix.winside.engage.android.R
import repository.AttachmentRepository
import translations.TranslationsRepository
import base.BaseViewModel

class ChannelAttachmentsViewModel(
    val attachmentRepository: AttachmentRepository,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository) {

    private val channelId: MutableLiveData<String> = MutableLiveData()

    val mediaTitle = translation(R.string.messaging_channel_media)

    val noMediaTitle = translation(R.string.messaging_channel_no_media)

    /**
     * switchMap queries the repository again whenever channelId changes and stops following the
     * previous query.
     */
    val attachments = channelId.switchMap {
        attachmentRepository.channelAttachments(it)
    }

    init {
        // A missing "channelId" falls back to an empty id, so the repository is still queried.
        channelId.postValue(savedStateHandle.get<String>("channelId") ?: "")
    }
}
