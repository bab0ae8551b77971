package com.quaranix.messenger.android.feature.home.timeline.createitem

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.winside.engage.android.R
import createitem.PostState
import database.AttachmentDaoWrapper
import errorhandling.ViewModelErrorHandler
import fileupload.FileUploader
import interactors.LinkPreviewInteractor
import interactors.TimelineInteractor
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import translations.TranslationsRepository
import util.FileHelper
import util.MixpanelManager
import util.SingleLiveEvent
import util.Uniqizer
import viewmodel.AttachmentsViewModel

class CreateTimelineItemViewModel @Inject constructor(
    val timelineInteractor: TimelineInteractor,
    val viewModelErrorHandler: ViewModelErrorHandler,
    coroutineCtx: CoroutineContext,
    fileUploader: FileUploader,
    private val attachmentDaoWrapper: AttachmentDaoWrapper,
    uniqizer: Uniqizer,
    private val linkPreviewInteractor: LinkPreviewInteractor,
    val mixpanelManager: MixpanelManager,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
    fileHelper: FileHelper,
) : AttachmentsViewModel(
        uniqizer,
        fileUploader,
        attachmentDaoWrapper,
        coroutineCtx,
        translationsRepository,
        fileHelper,
    ) {
    /**
     * Starts as EDITING so the post item is enabled from the first observation.
     */
    val postState = SingleLiveEvent<PostState>().also { it.value = PostState.EDITING }

    private var pendingJob: Job? = null
    /**
     * A missing saved-state key becomes an empty string; the title shows senderName unless
     * timelineType is "personal".
     */
    val senderId: String = savedStateHandle["senderId"] ?: ""
    val senderName: String = savedStateHandle["senderName"] ?: ""
    val timelineType: String = savedStateHandle["timelineType"] ?: ""

    internal val linkPreviewsSource =
        MutableLiveData<List<LinkPreviewResponse>>().also {
            // Starts as an empty list rather than null.
            it.value = emptyList()
        }
    val linkPreviews: LiveData<List<LinkPreviewResponse>> =
        Transformations.map(linkPreviewsSource) {
            it
                .toMutableList()
        }

    /**
     * Previews the user has loaded; onLinkPreviewLoaded adds them here and drops them from
     * linkPreviewsSource, and as a set it keeps one entry per equal preview.
     */
    internal val selectedLinkPreviews: MutableSet<LinkPreviewResponse> = mutableSetOf()

    internal val failedMessage = translatedString(R.string.timeline_create_item_failed)
    val shareSomethingMessage = translatedString(R.string.timeline_share_something)
}
