package app.messaging

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import callbacks.MediatorSourceCallback
import com.quaranix.messenger.android.io.network.FileTransferWorker
import com.quaranix.messenger.android.io.persistence.data.Attachment
import app.timeline.details.MappingLambda as FunctionGroup
import livedata.toLiveData
import mediators.MediatorValueCallback
import observers.ObserverAdapter
import app.message.repository.ConsumerFunctionAdapter as RxFunctionWrapper
import transfer.FileTransferStatus
import transfer.TransferIdle
import app.message.repository.UploadRepository
import java.io.File

class AttachmentRepository(
    val fileUploader: ServiceRepository,
    val attachmentDaoWrapper: UploadRepository,
    val app: Context,
    val mimeTypeGuesser: MimeTypeGuesser
) {
    val workManager = WorkManager.getInstance(app)

    /**
     * The returned mediator combines the preview source, a source looked up by attachment id, and
     * the resource URL source.
     */
    fun getAttachmentState(attachment: Attachment): MutableLiveData<Any?> {
        // The empty attachment returns here, before any database or work manager source is
        // created.
        if (attachment == Attachment.EMPTY) return MutableLiveData<Any?>().apply {
            value = TransferIdle.NONE
        }

        if (attachment.localPath.isNullOrBlank() && attachment.thumbnailPath.isNullOrBlank()) {
        }

        val previewSourceLiveData = observeAttachment(attachment).switchMap(AttachmentSwitchMapper(this, 1))
            .map(AttachmentStateMapper())

        val resourceUrl =
            observeAttachment(attachment).switchMap(AttachmentSwitchMapper(this, 0))

        val previewStatus = MediatorLiveData<Any?>().apply {

            val sourceCallback = MediatorSourceCallback(16, this, previewSourceLiveData)
            addSource(previewSourceLiveData, ObserverAdapter(23, sourceCallback))

            val uploadStatus = workManager.getWorkInfosForUniqueWorkLiveData(attachment.id)

            addSource(uploadStatus, ObserverAdapter(23, MediatorValueCallback(this, 3)))

            addSource(resourceUrl, ObserverAdapter(23, MediatorValueCallback(this, 4)))
        }
        return previewStatus
    }

    /**
     * Looked up by attachment id only. Each call builds a new LiveData, so getAttachmentState
     * observes the same row twice.
     */
    fun observeAttachment(attachment: Attachment) = toLiveData(
        // An attachment not stored (a widget's file) has no row to map until it is.
        attachmentDaoWrapper.observeById(attachment.id).filter { it.value != null }.map(RxFunctionWrapper(29, FunctionGroup(23)))
    )

    /** Fetches [attachment] into the cache through the transfer worker; see [enqueueUpload]. */
    fun download(attachment: Attachment): MediatorLiveData<*> = enqueueUpload(attachment)

    fun enqueueUpload(attachment: Attachment): MediatorLiveData<*> {

        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val uploadWork = OneTimeWorkRequest.Builder(FileTransferWorker::class.java)
        uploadWork.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)

        val inputData = Data.Builder()
        // These key strings form the contract with the upload worker, and renaming one breaks that
        // link.
        inputData.putString("key_id", attachment.id)
        inputData.putString("key_file_id", attachment.fileId)
        inputData.putString("key_file_server_id", attachment.fileServerId)
        inputData.putString("key_file_name", attachment.fileName)
        inputData.putString("key_file_download_url", attachment.downloadUrl)
        inputData.putString("key_file_mime_type", attachment.mimeType)
        // Storage goes in by its name, or as null when the attachment has none.
        inputData.putString("key_file_storage", attachment.storage)
        uploadWork.setInputData(inputData.build())

        val uploadRequest = uploadWork.setConstraints(constraints).addTag(attachment.id).build()

        workManager.enqueueUniqueWork(attachment.id, ExistingWorkPolicy.KEEP, listOf(uploadRequest))

        return workManager.getWorkInfoByIdLiveData(uploadRequest.id).map(FunctionGroup(22)) as MediatorLiveData<*>
    }


    /** Cancels every queued or running attachment transfer (each transfer request carries its worker's class name as a tag). */
    fun cancelAllObservables() {
        workManager.cancelAllWorkByTag(FileTransferWorker::class.java.name)
    }

    /**
     * Builds the cache path of the attachment as <file-base-name>-<file-id>.<file-extension>, the
     * name FileTransferWorker downloads it to,
     * keeping only the last 30 characters of the file name. Falls back to an extension guessed
     * from the mime type when the name has none.
     */
    fun getLocalPath(attachment: Attachment): String {
        val fileName = attachment.fileName
        val uniqueName = attachment.fileId
        val baseFileNameMaxLength = 30
        var localFileName = fileName?.let {
            val baseName = it.substringBeforeLast(".", "")
            "${baseName}-${uniqueName}.${it.substringAfterLast(".", "")}"
        } ?: uniqueName

        // Trimming from the front keeps the file id and extension. For example, a 40-character
        // name loses its first 10 characters, and "report.pdf" with id "abc" stays
        // "report-abc.pdf".
        if (localFileName != null && localFileName.length > baseFileNameMaxLength) {
            localFileName = localFileName.substring(
                localFileName.length - baseFileNameMaxLength,
                localFileName.length
            )
        }

        // Files live under the app cache directory, which the system may clear when storage runs
        // low.
        val path = "${app.cacheDir.path}${File.separator}attachments"
        val extensionFromName = localFileName?.substringAfterLast('.', "") ?: "bin"

        return if (extensionFromName == "bin") {
            val extension = mimeTypeGuesser.guessExtension(attachment.mimeType)
            "$path${File.separator}${asFileNameSegment("${localFileName}.${extension}")}"
        } else {
            "$path${File.separator}${asFileNameSegment("$localFileName")}"
        }

    }

    /**
     * Replacing separators keeps the name a single segment under attachments. "." and ".." become
     * "_" and "__", so they cannot refer to the current or parent directory.
     */
    private fun asFileNameSegment(name: String): String {
        val segment = name.replace('/', '_').replace('\\', '_')
        return if (segment == "." || segment == "..") segment.replace('.', '_') else segment
    }

    /** The attachment's transfer state as its row shows it: the state mediator's values read as transfer states. */
    @Suppress("UNCHECKED_CAST")
    fun statusOf(attachment: Attachment): LiveData<FileTransferStatus> = getAttachmentState(attachment)
        .switchMap(unnamed.DispatchingLambda(11, { _: Any -> }, attachment) as (Any?) -> LiveData<FileTransferStatus>)

    /** The attachment's file as an audio row follows it: not there, coming, on the device, or failed. */
    fun getAttachmentLiveData(attachment: Attachment): LiveData<AttachmentState?> = statusOf(attachment).map { status ->
        when (status) {
            is transfer.TransferIdle -> AttachmentState.Idle
            transfer.TransferFailed -> AttachmentState.Failed
            transfer.TransferStored, transfer.TransferDone -> AttachmentState.Downloaded
            null -> null
            else -> AttachmentState.Downloading
        }
    }
}
