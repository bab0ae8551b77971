package com.quaranix.messenger.android.feature.fileDetails

import app.core.AnalyticsTracker
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import base.FeatureManager
import app.filedetails.File as FileInfo
import filedetails.sendReactionBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.FileDetailsRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository

class FileDetailsViewModel(
    val fileDetailsRepository: FileDetailsRepository,
    private val likesRepository: LikeableItemRepository,
    private val mixpanelManager: AnalyticsTracker,
    val featureManager: FeatureManager,
    private val socialReactionsRepository: SocialReactionsRepository,
) : ViewModel() {

    val fileState = MutableLiveData<FileInfo>()

    /**
     * Each new fileState value drops the previous repository flow and collects that file's flow
     * within viewModelScope.
     */
    val fileFlow = fileState.switchMap { model: FileInfo ->
        fileDetailsRepository.fileDetailsFlow(model.senderId, model.id)
            .asLiveData(viewModelScope.coroutineContext)
    }

    val refreshState = MediatorLiveData<Any>()

    /**
     * Runs on the IO dispatcher and is cancelled when the ViewModel is cleared.
     */
    fun sendReaction(targetId: String, senderId: String, reaction: String?, reactionKind: String?, shouldRemoveLike: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            sendReactionBlock(socialReactionsRepository, mixpanelManager, likesRepository, reactionKind, reaction, targetId, senderId, shouldRemoveLike, null)
            // The file is read again: the bar shows the server's like state and count, which the next tap toggles.
            fileState.value?.let(fileState::postValue)
        }
    }

    /**
     * distinctUntilChanged skips equal resources. Emits null while data or its count is missing.
     */
    val reactionCount = fileFlow.distinctUntilChanged().map { resource ->
        resource.data?.likeCountResponse
    }

    /**
     * Emits the loaded data, or null while none is loaded.
     */
    val shareAllowedState = fileFlow.distinctUntilChanged()
        .switchMap { resource ->
            MutableLiveData(resource.data)
        }

    /** As [sendReaction], for a file whose ids may be missing: nothing is sent without them. */
    @JvmName("sendReactionIfIdentified")
    fun sendReaction(targetId: String?, senderId: String?, reaction: String?, reactionKind: String?, shouldRemoveLike: Boolean) {
        if (targetId != null && senderId != null) sendReaction(targetId, senderId, reaction, reactionKind, shouldRemoveLike)
    }

    /** The file is read again, and with it its like count (last shown as [count]). */
    fun loadLikes(count: Int) {
        fileState.value = fileState.value
    }
}
