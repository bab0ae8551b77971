package com.quaranix.messenger.android.feature.home.kudos

import app.prefs.shared.SharedPrefsStorage
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.receive.UserResponse
import androidx.lifecycle.viewModelScope
import app.persistence.dao.ContactDao
import app.kudos.ui2.CreateKudosUiModel as KudosFormState
import app.kudos.ui2.KudosStateUpdater
import app.kudos.ui2.checkRecipients
import app.kudos.ui2.collectKudosFlow
import app.kudos.ui2.fetchCommunityFlow
import com.quaranix.winside.engage.android.R
import app.message.repository.AttachmentDaoWrapper
import app.message.repository.ContactRepository
import app.news.PageType
import ie.KudosListModel
import ig.CommunityRepository
import translations.TranslationsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import errors.ErrorHandler
import app.core.AnalyticsTracker
import app.core.FileHelper
import app.core.Uniqizer
import app.messaging.FileUploader
import yf.LinkPreviewInteractor
import yf.PageRepository
import app.messaging.ServiceRepository
import yf.TimelineInteractor
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil

/**
 * Backs the kudos form: it handles recipient search with paging, kudos type selection, and setup
 * that depends on the feed type.
 */
class CreateKudosViewModel(
    linkPreviewInteractor: LinkPreviewInteractor,
    mixpanelManager: AnalyticsTracker,
    savedStateHandle: SavedStateHandle,
    val recipientRepository: ServiceRepository,
    contactRepository: ContactRepository,
    val viewModelErrorHandler: ErrorHandler,
    dao: ContactDao,
    sharedPrefsStorage: SharedPrefsStorage,
    private val coroutineCtx: CoroutineContext,
    attachmentDaoWrapper: AttachmentDaoWrapper,
    uniqizer: Uniqizer,
    fileUploader: FileUploader,
    translationsRepository: TranslationsRepository,
    fileHelper: FileHelper,
    val pageRepository: PageRepository,
    val communityRepository: CommunityRepository,
    val timelineInteractor: TimelineInteractor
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

    private val viewModelJob: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(viewModelJob)

    /**
     * A missing senderId becomes an empty string, which makes the ordinal 2 branch in init skip
     * its work.
     */
    val senderId = savedStateHandle.get<String>("senderId") ?: ""
    /**
     * Falls back to PERSONAL_TIMELINE when no feed type was passed in.
     */
    val feedType = savedStateHandle.get<PageType>("feedType") ?: PageType.PERSONAL_TIMELINE

    private val kudosTypes = listOf("celebrate", "appreciate", "recognize")

    /**
     * Selection starts at "celebrate", the first kudos type.
     */
    private val selectedKudosTypeState = mutableStateOf(kudosTypes.first())
    val selectedKudosType = selectedKudosTypeState

    private val searchTermState = mutableStateOf("")
    val searchTerm = searchTermState
    private val isSendingState = mutableStateOf(false)
    val isSending = isSendingState
    val isSubmittingState = mutableStateOf(false)
    val isSubmitting = isSubmittingState

    val formState = MutableStateFlow(
        KudosFormState(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
    )
    val form = formState

    // The form's state under the names the Compose screen reads.
    val message = mutableStateOf("")
    /** While the kudos is sent (the spinner over the form); [isSending] is whether the community or page takes kudos (Community/PageCheckAction). */
    val sendState = mutableStateOf(false)
    val textFieldState = mutableStateOf(TextFieldValue(""))
    val attachments = MutableLiveData<List<AttachmentUpload>>(emptyList())
    val kudosTemplates = MutableLiveData(kudosTypes)
    val selectedTargets = MutableStateFlow<List<UserResponse>>(emptyList())
    val uiState = form
    val shouldFinish = isSubmitting

    init {
        // Runs an initial search with an empty term, loading page 0 with reset.
        searchRecipients("")

        viewModelScope.launch(Dispatchers.IO, block = KudosStateUpdater(this))

        // Branches on the enum ordinal, so reordering PageType constants changes which branch
        // runs. Ordinal 0, and any ordinal above 3, runs nothing here.
        when (feedType.ordinal) {
            1 -> {
                viewModelScope.launch(Dispatchers.IO) {
                    fetchCommunityFlow()
                }
            }
            2 -> {
                if (senderId.isNotEmpty()) {
                    viewModelScope.launch(Dispatchers.IO) {
                        collectKudosFlow()
                    }
                }
            }
            3 -> {
                viewModelScope.launch(Dispatchers.IO) {
                    checkRecipients()
                }
            }
        }
    }

    /**
     * This is initialized after the init block because properties initialize in declaration order,
     * so init cannot use it.
     */
    val noPermissionMessage = getStringLiveData(R.string.shared_no_permission_subtitle)

    /**
     * Stores the term in searchTermFlow and reloads from page 0, replacing earlier results.
     */
    override fun searchRecipients(term: String) {
        searchTermFlow.value = term

        viewModelScope.async {
            loadRecipients(
                term = term,
                page = 0,
                reset = true
            )
        }
    }

    override fun loadMoreRecipients(searchTerm: String) {
        // Derives the next page index from pages of 20. For example, 40 loaded recipients give
        // page 2, and none loaded gives page 0.
        val page = ceil(loadedRecipients.size.toDouble() / 20).toInt()

        viewModelScope.async {
            loadRecipients(
                term = searchTerm,
                page = page,
                reset = false
            )
        }
    }

    /**
     * Posts the kudos [data] to the sender's timeline, stores the kudos as the server answered it there and marks the
     * form as submitted (an answer that is no timeline item is not stored); a failure goes to the error handler and
     * leaves the form as it was.
     */
    fun postKudos(data: Map<String, Any?>) = viewModelScope.launch(coroutineCtx) {
        try {
            val posted = timelineInteractor.saveTimelineItem(senderId, data)
            val item = try { timeline.response.TimelineItem.from(posted) } catch (e: Exception) { null }
            if (item != null) app.kudos.ui2.SubmitKudosTimelineItem(this@CreateKudosViewModel, item).submit() else isSubmittingState.value = true
        } catch (e: Exception) {
            viewModelErrorHandler.handle(e)
        }
    }

    /** The kudos theme picked (its id), if any. */
    val selectedTheme = MutableLiveData<String>()

    /**
     * Adds the file at [uri] to the kudos, queued for upload; [synchronous] sets the list at once
     * (on the main thread) rather than posting it.
     */
    fun addAttachment(synchronous: Boolean, uri: android.net.Uri) {
        val upload = AttachmentUpload(uniqizer.uniqueId(), null, uri.toString(), fileUploader.displayName(uri) ?: uri.lastPathSegment, null, null,
            System.currentTimeMillis(), null, com.quaranix.messenger.android.io.model.UploadState.QUEUED, false)
        val list = attachments.value.orEmpty() + upload
        if (synchronous) attachments.value = list else attachments.postValue(list)
        // The app's upload queue sends the file; its row's states come back into the list until it is stored or fails.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                attachmentDaoWrapper.queueAndFollow(upload) { row -> attachments.value = attachments.value.orEmpty().map { if (it.id == row.id) row else it } }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e else viewModelErrorHandler.handle(e)
            }
        }
    }

    /** The colleague picker's list (share targets found for the search term) and the colleagues picked in it. */
    val recipients = androidx.compose.runtime.mutableStateListOf<ie.KudosItem>()
    val selectedItems = androidx.compose.runtime.mutableStateListOf<ie.KudosItem>()
    val translations get() = translationsRepository
    val kudosItems get() = selectedItems
    val communityFiles get() = contactRepository

    /** Picks [item] for the form (once). */
    fun addItem(item: ie.KudosItem) {
        if (selectedItems.none { it.itemId.id == item.itemId.id }) selectedItems.add(item.copy(isSelected = true))
        selectedTargets.value = selectedItems.map { UserResponse(it.itemId.id) }
    }

    /** A tap on a colleague in the picker picks or unpicks it; the form's targets follow the picked ones. */
    fun onRecipientClicked(item: ie.KudosItem) {
        val index = recipients.indexOfFirst { it.itemId.id == item.itemId.id }
        if (index >= 0) recipients[index] = item.copy(isSelected = !item.isSelected)
        if (item.isSelected) selectedItems.removeAll { it.itemId.id == item.itemId.id } else selectedItems.add(item.copy(isSelected = true))
        selectedTargets.value = selectedItems.map { UserResponse(it.itemId.id) }
    }

    /** An image (or file) picked for the kudos joins its attachments. */
    fun onImageSelected(synchronous: Boolean, uri: android.net.Uri) = addAttachment(synchronous, uri)

    /** The colleagues picked and the picker's list, as the form's chips name them. */
    val selectedColleagues get() = selectedItems
    val colleagueItems get() = recipients
    val selectedColleaguesState = PickedColleagues()

    /** The picked colleagues as the form's targets: setting them sets [selectedTargets]. */
    inner class PickedColleagues {
        var value: List<ie.KudosItem>
            get() = selectedItems
            set(items) { selectedTargets.value = items.map { UserResponse(it.itemId.id) } }
    }
}
