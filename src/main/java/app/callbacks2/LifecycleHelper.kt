package app.callbacks2

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import app.core.CommunityFlowQuery
import app.core.FileHelper
import app.message.repository.UploadRepository
import app.messaging.ServiceRepository
import base.BaseViewModel
import coroutines.CoroutineContextProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import translations.TranslationsRepository

/**
 * Base of the comment screens' view models: a scope on the main dispatcher that ends with the
 * view model, and the screen's texts.
 */
abstract class LifecycleHelper(
    val uniqizer: CommunityFlowQuery,
    val fileUploader: ServiceRepository,
    val uploadRepository: UploadRepository,
    val dispatcher: CoroutineContextProvider,
    translationsRepository: TranslationsRepository,
    val fileHelper: FileHelper,
) : BaseViewModel(translationsRepository), CoroutineScope {
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = dispatcher.main + job

    /** The text [res] as the screen shows it. */
    fun stringEvent(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    override fun onCleared() {
        job.cancel()
    }

    /** The files picked for the comment, in the order picked, each as its upload. */
    @JvmField
    val itemsData = androidx.lifecycle.MutableLiveData<ArrayList<app.timeline.tracking.AttachmentUpload>>(ArrayList())

    /** The uploads this screen queued and still holds (ClearItemsLambda/RemoveItemLambda drop them). */
    @JvmField
    val uploadCache = HashSet<app.timeline.tracking.AttachmentUpload>()

    @Suppress("UNCHECKED_CAST")
    val attachmentUploads: LiveData<List<app.timeline.tracking.AttachmentUpload>>
        get() = itemsData as LiveData<List<app.timeline.tracking.AttachmentUpload>>

    /** The upload queue's rows of the picked files. */
    private val queuedUploads by lazy { app.message.repository.AttachmentDaoWrapper(uploadRepository.uploadDao) }

    /** Of [picked], the files the app's upload queue has stored, once each is stored or has failed (a failed one stays out). */
    suspend fun storedUploads(picked: List<app.timeline.tracking.AttachmentUpload>): List<app.timeline.tracking.AttachmentUpload> =
        kotlinx.coroutines.withContext(dispatcher.io) { picked.mapNotNull { queuedUploads.awaitDone(it.id).takeIf { done -> done.serverUid != null } } }

    /**
     * Queues the file at [uri] for upload and adds it to the comment; [synchronous] sets the list
     * at once (on the main thread) rather than posting it.
     */
    fun addAttachment(synchronous: Boolean, uri: android.net.Uri) {
        val upload = app.timeline.tracking.AttachmentUpload(uniqizer.generate(), null, uri.toString(), fileUploader.displayName(uri) ?: uri.lastPathSegment, null, null,
            System.currentTimeMillis(), null, com.quaranix.messenger.android.io.model.UploadState.QUEUED, false)
        uploadRepository.enqueueUpload(upload)
        uploadCache.add(upload)
        val list = ArrayList(itemsData.value.orEmpty()).apply { add(upload) }
        if (synchronous) itemsData.value = list else itemsData.postValue(list)
        // The listed file follows its upload's row (its state) until it is stored or fails.
        launch { queuedUploads.awaitDone(upload.id) { row ->
            itemsData.value = ArrayList(itemsData.value.orEmpty().map { if (it.id == row.id) row else it }) } }
    }
}
