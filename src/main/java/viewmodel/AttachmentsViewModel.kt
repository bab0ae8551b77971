package viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.FileHelper
import app.core.Uniqizer
import app.message.repository.AttachmentDaoWrapper
import app.messaging.FileUploader
import app.timeline.tracking.AttachmentUpload
import base.BaseViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import translations.TranslationsRepository

/** Base of the forms that send picked files along: their uploads and the coroutine scope they run in. */
abstract class AttachmentsViewModel(
    val uniqizer: Uniqizer,
    val fileUploader: FileUploader,
    val attachmentDaoWrapper: AttachmentDaoWrapper,
    private val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository,
    val fileHelper: FileHelper,
) : BaseViewModel(translationsRepository), CoroutineScope {
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    /** True while a picked file is still on its way to the server; the form cannot be sent then. */
    val uploadsInProgress = MutableLiveData(false)

    /** The uploaded files a post names: only those the server has stored (with a server uid). */
    open fun mapAttachments(uploaded: List<AttachmentUpload>): List<AttachmentUpload> = uploaded.filter { it.serverUid != null }

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }
}
