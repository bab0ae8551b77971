/*
 * Backs the share-item screen with state flows built on KudosListModel. At creation it reads the
 * shared post's id and type from the saved state. On the IO dispatcher it passes them, with the UI
 * state and failure flows, to the inherited loadInitialState. Recipient search and paging both end
 * in the inherited loadRecipients, launched in viewModelScope.
 */
package com.quaranix.messenger.android.feature.home.timeline.shareitem

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.Uniqizer as CommunityFlowQuery
import app.core.FileHelper as FlowShare
import app.message.repository.ContactRepository
import app.message.repository.AttachmentDaoWrapper as UploadRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ie.KudosListModel
import app.prefs.shared.SharedPrefsStorage
import sharepost.ShareItemState
import app.message.repository.ContactRepository as RecipientRepository
import sharing.ShareItemRepository
import translations.Failure
import translations.TranslationsRepository
import app.messaging.FileUploader as ServiceRepository

class ShareItemViewModel(
    private val coroutineCtx: CoroutineContext,
    sharedPrefsStorage: SharedPrefsStorage,
    private val recipientRepository: RecipientRepository,
    val shareItemRepository: ShareItemRepository,
    contactRepository: ContactRepository,
    savedStateHandle: SavedStateHandle,
    attachmentDaoWrapper: UploadRepository,
    uniqizer: CommunityFlowQuery,
    fileUploader: ServiceRepository,
    translationsRepository: TranslationsRepository,
    fileHelper: FlowShare
) : KudosListModel(
    sharedPrefsStorage,
    contactRepository,
    coroutineCtx,
    attachmentDaoWrapper,
    uniqizer,
    fileUploader,
    translationsRepository,
    fileHelper
), CoroutineScope {

    /**
     * Context of this object's own CoroutineScope: the injected context combined with a Job that
     * belongs to this view model alone.
     */
    private val viewModelJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + viewModelJob

    /**
     * Missing keys fall back to empty strings, which go unchanged to loadInitialState.
     */
    private val shareablePostId: String = savedStateHandle["shareable_post_id"] ?: ""
    private val shareablePostType: String = savedStateHandle["shareable_post_type"] ?: ""

    /**
     * Every field starts empty, and the flow itself is handed to loadInitialState.
     */
    private val uiStateFlow = MutableStateFlow(
        ShareItemState(
            buttonColor = "",
            textColor = "",
            imageUrl = "",
            title = "",
            message = "",
            type = "",
            createdByName = "",
            likes = "",
            userImage = "",
            browserResId = "",
        )
    )
    val uiState: StateFlow<ShareItemState> = uiStateFlow

    private val failureFlow = MutableStateFlow(Failure("", null))
    val searchTerm: StateFlow<Failure> = failureFlow

    val inputText = mutableStateOf("")

    /**
     * Runs once per view model instance, off the main thread.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            loadInitialState(shareablePostType, shareablePostId, uiStateFlow, failureFlow)
        }
    }

    /**
     * The term is stored in searchTermFlow before the launch, then page 0 is loaded with reset
     * set, so the list starts afresh.
     */
    override fun searchRecipients(term: String) {
        searchTermFlow.value = term
        viewModelScope.launch {
            loadRecipients(term, page = 0, reset = true)
        }
    }

    override fun loadMoreRecipients(searchTerm: String) {
        // Pages hold 20 items each; the next page follows the ones already loaded
        val targetPage = kotlin.math.ceil(loadedRecipients.size.toDouble() / 20).toInt()
        viewModelScope.launch {
            loadRecipients(searchTerm, page = targetPage, reset = false)
        }
    }


    /** The short link of the shared item's relevant share, once known. */
    val relevantShareResponseLinkLiveData = androidx.lifecycle.MutableLiveData<String>()

}
