package com.quaranix.messenger.android.feature.sharereceiver

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Uniqizer as Uniquizer
import app.messaging.MimeTypeGuesser as UriHelper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import app.messaging.ServiceRepository
import app.message.repository.UploadRepository
import java.net.URI
import kotlin.coroutines.CoroutineContext

/**
 * Keeps the shared items across configuration changes and runs its own coroutines on dbDispatcher.
 */
class ShareReceiverViewModel(
    private val attachmentDaoWrapper: UploadRepository,
    private val dbDispatcher: CoroutineContext,
    private val fileUploader: ServiceRepository,
    private val uniqizer: Uniquizer,
    private val uriHelper: UriHelper,
    val contentResolver: ContentResolver
) : ViewModel(), CoroutineScope {

    private var job: CompletableJob = SupervisorJob()

    /**
     * The shared files' uploads by upload id, until they are sent. The activity clears it on back.
     */
    val uriMap = mutableMapOf<String, app.timeline.tracking.AttachmentUpload>()

    /**
     * Starts as an empty list, so observers never receive null.
     */
    val uris = MutableLiveData<List<URI>>().apply { value = listOf() }

    val loading = MutableLiveData<Boolean>().apply { value = false }

    /**
     * null means no error. The activity finishes on any non-null value.
     */
    val error = MutableLiveData<Throwable?>().apply { value = null }

    var sharedText: String? = null

    override fun onCleared() {
        // cancel running work and start over with a fresh job
        job.cancel()
        job = SupervisorJob()
    }

    /**
     * Read on every access, so coroutines launched after onCleared use the replacement job.
     */
    override val coroutineContext: CoroutineContext
        get() = dbDispatcher + job

    /** The id maker of the shared files' uploads. */
    val uniquizer: Uniquizer get() = uniqizer

    /**
     * Sends the shared file [attachment] to the server as the upload queue sends an upload: its row in file_upload,
     * then UPLOADED with the server's id, or ERROR when the file cannot be read or the server refuses it. The queue
     * skips it meanwhile.
     */
    suspend fun uploadAttachment(attachment: app.timeline.tracking.AttachmentUpload) {
        fileUploader.pending.add(attachment.id)
        try {
            attachmentDaoWrapper.uploadDao.upsert(attachment)
            fileUploader.upload(attachment)
        } finally {
            fileUploader.pending.remove(attachment.id)
        }
    }

    /**
     * Sends each shared file that reached the server into [channelId] as the chat sends a file (an image or a file);
     * one whose upload failed is left out, one the chat refuses goes to the error handler. The map is emptied.
     */
    suspend fun sendUploads(channelId: String) {
        val uploads = uriMap.values.toList()
        uriMap.clear()
        val database = attachmentDaoWrapper.uploadDao.database
        for (upload in uploads) {
            val state = database.query("SELECT uploadState FROM file_upload WHERE id = ?", arrayOf(upload.id))
                .use { if (it.moveToFirst()) it.getString(0) else null }
            if (state != com.quaranix.messenger.android.io.model.UploadState.UPLOADED.name) continue
            try {
                fileUploader.upload(channelId, upload.id!!, Uri.parse(upload.localUri), upload.contentType?.startsWith("image/") == true)
            } catch (e: Exception) {
                fileUploader.errorHandler.handle(e)
            }
        }
    }
}
