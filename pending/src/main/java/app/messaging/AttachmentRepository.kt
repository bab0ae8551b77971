package app.messaging

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import callbacks.MediatorSourceCallback
import com.quaranix.messenger.android.io.network.FileTransferWorker
import com.quaranix.messenger.android.io.persistence.data.Attachment
import functions.FunctionGroup
import livedata.toLiveData
import mediators.MediatorValueCallback
import observers.ObserverAdapter
import persistence.RxFunctionWrapper
import app.message.repository.UploadRepository
import java.io.File

class AttachmentRepository(
    val fileUploader: ServiceRepository,
    val attachmentDaoWrapper: UploadRepository,
    val app: Context,
    val mimeTypeGuesser: MimeTypeGuesser
) {
    val workManager = da.c0_2.k0(app)

    /**
     * The returned mediator combines the preview source, a source looked up by attachment id, and
     * the resource URL source.
     */
    fun getAttachmentState(attachment: Attachment): MutableLiveData<Any?> {
        // The empty attachment returns here, before any database or work manager source is
        // created.
        if (attachment == Attachment.EMPTY) return MutableLiveData<Any?>().apply {
            this.m(AuthProviderItem.EMPTY)
        }

        if (attachment.localPath.isNullOrBlank() && attachment.thumbnailPath.isNullOrBlank()) {
        }

        val previewSourceLiveData = kotlin.jvm.internal.u_2.w(
            kotlin.jvm.internal.u_2.J(observeAttachment(attachment), AttachmentSwitchMapper(this, 1)),
            AttachmentStateMapper()
        )

        val resourceUrl =
            kotlin.jvm.internal.u_2.J(observeAttachment(attachment), AttachmentSwitchMapper(this, 0))

        val previewStatus = MediatorLiveData<Any?>().apply {

            val sourceCallback = MediatorSourceCallback(16, this, previewSourceLiveData)
            addSource(previewSourceLiveData, ObserverAdapter(23, sourceCallback))

            val uploadStatus = workManager.m0(attachment.id)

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
        ar.k0_2(
            attachmentDaoWrapper.observeById(attachment.id),
            RxFunctionWrapper(29, FunctionGroup(23)),
            0
        ).o(5)
    )

    fun enqueueUpload(attachment: Attachment): MediatorLiveData<*> {

        val constraints = ca.g_2(
            ca.v_2.CONNECTED,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            emptySet()
        )

        val uploadWork = ca.w_2(FileTransferWorker::class.java)
        val workSpec = uploadWork.c
        workSpec.q = true
        workSpec.r = ca.c0_2.RUN_AS_NON_EXPEDITED_WORK_REQUEST

        val inputData = f9.f0_2(1)
        // These key strings form the contract with the upload worker, and renaming one breaks that
        // link.
        inputData.b.put("key_id", attachment.id)
        inputData.b.put("key_file_id", attachment.fileId)
        inputData.b.put("key_file_server_id", attachment.fileServerId)
        inputData.b.put("key_file_name", attachment.fileName)
        inputData.b.put("key_file_download_url", attachment.downloadUrl)
        inputData.b.put("key_file_mime_type", attachment.mimeType)
        // Storage goes in by its name, or as null when the attachment has none.
        inputData.b.put("key_file_storage", attachment.storage?.name)
        uploadWork.c.e = inputData.b()

        val uploadRequest = uploadWork.f(constraints).a(attachment.id).b()

        workManager.j0(attachment.id, listOf(uploadRequest))

        return kotlin.jvm.internal.u_2.w(workManager.l0(uploadRequest.a), FunctionGroup(22))
    }


    /**
     * Builds the cache path of the attachment as <file-base-name>-<server-id>.<file-extension>,
     * keeping only the last 30 characters of the file name. Falls back to an extension guessed
     * from the mime type when the name has none.
     */
    fun getLocalPath(attachment: Attachment): String {
        val fileName = attachment.fileName
        val uniqueName = attachment.fileServerId
        val baseFileNameMaxLength = 30
        var localFileName = fileName?.let {
            val baseName = it.substringBeforeLast(".", "")
            "${baseName}-${uniqueName}.${it.substringAfterLast(".", "")}"
        } ?: uniqueName

        // Trimming from the front keeps the server id and extension. For example, a 40-character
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
}
