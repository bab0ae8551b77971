package com.quaranix.messenger.android.feature.home.timeline.createitem

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.winside.engage.android.R
import createitem.PostState
import app.message.repository.ShareData
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import app.message.repository.AttachmentDaoWrapper
import errors.ErrorHandler as ViewModelErrorHandler
import app.messaging.FileUploader
import yf.LinkPreviewInteractor
import yf.TimelineInteractor
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import translations.TranslationsRepository
import app.core.FileHelper
import app.core.AnalyticsTracker as MixpanelManager
import util.SingleLiveEvent
import app.core.Uniqizer
import viewmodel.AttachmentsViewModel

class CreateTimelineItemViewModel @Inject constructor(
    val timelineInteractor: TimelineInteractor,
    val viewModelErrorHandler: ViewModelErrorHandler,
    coroutineCtx: CoroutineContext,
    fileUploader: FileUploader,
    attachmentDaoWrapper: AttachmentDaoWrapper,
    uniqizer: Uniqizer,
    val linkPreviewInteractor: LinkPreviewInteractor,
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

    var pendingJob: Job? = null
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
        linkPreviewsSource.map {
            it
                .toMutableList()
        }

    /**
     * Previews the user took off the post (a preview row's remove button); onLinkPreviewLoaded adds them here and drops
     * them from linkPreviewsSource, and as a set it keeps one entry per equal preview.
     */
    internal val selectedLinkPreviews: MutableSet<LinkPreviewResponse> = mutableSetOf()

    internal val failedMessage = translatedString(R.string.timeline_create_item_failed)
    val shareSomethingMessage = translatedString(R.string.timeline_share_something)

    /** What another app shared into the post. */
    val shareData = MutableLiveData<ShareData>()

    /** The files picked for the post, in the order picked; each row follows its upload. */
    val selectedAttachments = MutableLiveData<List<AttachmentUpload>>(emptyList())

    /**
     * Adds the file at [uri] to the post, queued for upload; [synchronous] sets the list at once
     * (on the main thread) rather than posting it.
     */
    fun addAttachment(synchronous: Boolean, uri: Uri) {
        val upload = AttachmentUpload(uniqizer.uniqueId(), null, uri.toString(), fileUploader.displayName(uri) ?: uri.lastPathSegment, null, null,
            System.currentTimeMillis(), null, UploadState.QUEUED, false)
        handleUpload(upload, synchronous)
        // The app's upload queue sends the file; its row's states come back into the list until it is stored or fails,
        // while the file is still in the list (a file deleted from the post stays off it).
        launch(Dispatchers.IO) {
            try {
                attachmentDaoWrapper.queueAndFollow(upload) { if (selectedAttachments.value.orEmpty().any { file -> file.id == it.id }) handleUpload(it, true) }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                viewModelErrorHandler.handle(e)
            }
        }
    }

    /**
     * The post sends only the files picked in this form (the upload queue also holds those of earlier posts and other forms),
     * in the order they were picked, not the queue's.
     */
    override fun mapAttachments(uploaded: List<AttachmentUpload>) = super.mapAttachments(uploaded).let { stored ->
        selectedAttachments.value.orEmpty().mapNotNull { picked -> stored.firstOrNull { it.id == picked.id } }
    }

    /** Puts [upload] in place of the picked file with its id (or adds it); uploads are in progress while any is not UPLOADED. */
    fun handleUpload(upload: AttachmentUpload, synchronous: Boolean = false) {
        val current = selectedAttachments.value.orEmpty()
        val list = if (current.any { it.id == upload.id }) current.map { if (it.id == upload.id) upload else it } else current + upload
        val inProgress = list.any { it.state != UploadState.UPLOADED }
        if (synchronous) {
            selectedAttachments.value = list
            uploadsInProgress.value = inProgress
        } else {
            selectedAttachments.postValue(list)
            uploadsInProgress.postValue(inProgress)
        }
    }
}
