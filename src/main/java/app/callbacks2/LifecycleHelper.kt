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

    // --- HUB
    /** The files picked for the comment, in the order picked, each as its upload. */
    val attachmentUploads = androidx.lifecycle.MutableLiveData<List<app.timeline.tracking.AttachmentUpload>>(emptyList())

    /**
     * Queues the file at [uri] for upload and adds it to the comment; [synchronous] sets the list
     * at once (on the main thread) rather than posting it.
     */
    fun addAttachment(synchronous: Boolean, uri: android.net.Uri) {
        val upload = app.timeline.tracking.AttachmentUpload(uniqizer.generate(), null, uri.toString(), uri.lastPathSegment, null, null,
            System.currentTimeMillis(), null, com.quaranix.messenger.android.io.model.UploadState.QUEUED, false)
        uploadRepository.enqueueUpload(upload)
        val list = attachmentUploads.value.orEmpty() + upload
        if (synchronous) attachmentUploads.value = list else attachmentUploads.postValue(list)
    }
}
