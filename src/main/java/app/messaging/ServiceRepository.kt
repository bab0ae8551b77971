package app.messaging

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager
import android.content.ContentResolver
import android.net.Uri
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import app.message.repository.UploadRepository
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import errors.ErrorHandler
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

/** Where the upload queue reads its rows. */
class UploadDataSources(val uploadRepository: UploadRepository)

/**
 * The share targets of a post; the kudos form keeps it unused. As an upload strip's file uploader it
 * reports an upload's progress: the progress ("progress", 0..100) of the upload work named by the
 * upload id.
 */
open class ServiceRepository(
    private val workManager: WorkManager? = null,
    private val api: CoyoApiInterface? = null,
    private val contentResolver: ContentResolver? = null,
    private val sources: UploadDataSources? = null,
    private val handler: ErrorHandler? = null,
    val ioScheduler: Scheduler = Schedulers.io(),
) : FileUploader(), CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    /** The upload queue and the pending-upload subscription; the app starts both once, on its first resume. */
    var uploadActor: SendChannel<AttachmentUpload>? = null
    var uploadJob: Disposable? = null
    val dataSources: UploadDataSources get() = checkNotNull(sources)
    val errorHandler: ErrorHandler get() = checkNotNull(handler)

    /** Queues each pending upload on the upload actor. */
    fun onPendingUploads(uploads: List<AttachmentUpload>) {
        uploads.forEach { if (uploadActor != null && pending.add(it.id)) { pendingLiveData.postValue(pending); uploadActor?.trySend(it) } }
    }

    /** The ids of the uploads queued on the actor and not yet done; the upload task drops each one when it ends. */
    val pending: MutableSet<String?> = java.util.Collections.synchronizedSet(mutableSetOf())
    val pendingLiveData = androidx.lifecycle.MutableLiveData<Set<String?>>()

    /**
     * Sends the file of [upload] to the server: UPLOADING while it runs, then UPLOADED with the server's id
     * and the time, or ERROR when the file cannot be read or the server refuses it. A row no longer queued is skipped.
     */
    suspend fun upload(upload: AttachmentUpload) {
        val repository = dataSources.uploadRepository
        if (upload.state != UploadState.QUEUED) return
        val uploading = repository.updateState(upload, UploadState.UPLOADING)
        try {
            val resolver = checkNotNull(contentResolver)
            // A picture the camera or the media store hands back is queued by its file path (Uri.parse(path)), without a scheme.
            val uri = Uri.parse(checkNotNull(upload.localUri)).let { if (it.scheme == null) Uri.fromFile(java.io.File(checkNotNull(it.path))) else it }
            val bytes = checkNotNull(resolver.openInputStream(uri)).use { it.readBytes() }
            val part = MultipartBody.Part.createFormData("file", upload.filename ?: uri.lastPathSegment ?: "file",
                bytes.toRequestBody((upload.contentType ?: resolver.getType(uri) ?: MimeTypeGuesser().guess(uri.toString()))?.toMediaTypeOrNull()))
            val response = checkNotNull(api).uploadFile(part)
            if (!response.isSuccessful) throw HttpException(response)
            repository.uploadDao.update(uploading.copy(serverUid = response.body()?.get("id") as? String,
                uploaded = System.currentTimeMillis(), uploadState = UploadState.UPLOADED))
        } catch (e: Exception) {
            repository.updateState(uploading, UploadState.ERROR)
            errorHandler.handle(e)
        }
    }

    /** Null without a work manager; else the running work's last progress (0 before any). */
    open fun getUploadProgress(uploadId: String?): LiveData<Int>? {
        if (workManager == null || uploadId == null) return null
        return workManager.getWorkInfosForUniqueWorkLiveData(uploadId).map { infos ->
            infos.firstOrNull { it.state == WorkInfo.State.RUNNING }?.progress?.getInt(KEY_PROGRESS, 0) ?: 0
        }
    }

    /** Sends the file [uri] as the message [messageId] of [channelId] (an image or a file); a refused call throws its HttpException. */
    open suspend fun upload(channelId: String, messageId: String, uri: Uri, isImage: Boolean) =
        send(channelId, messageId, uri, displayName(uri) ?: uri.lastPathSegment ?: messageId, if (isImage) "IMAGE" else "FILE")

    override fun displayName(uri: Uri): String? = contentResolver?.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }

    /** Sends the recording [uri] named [name] as the message [messageId] of [channelId]; [isVoice] false sends it as a file. */
    open suspend fun uploadVoiceMessage(channelId: String, messageId: String, uri: Uri, name: String, isVoice: Boolean) =
        send(channelId, messageId, uri, name, if (isVoice) "VOICE" else "FILE")

    private suspend fun send(channelId: String, messageId: String, uri: Uri, name: String, type: String) {
        val resolver = checkNotNull(contentResolver)
        val bytes = checkNotNull(resolver.openInputStream(uri)).use { it.readBytes() }
        val file = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody((resolver.getType(uri) ?: MimeTypeGuesser().guess(uri.toString()))?.toMediaTypeOrNull()))
        val response = checkNotNull(api).sendChannelFile(channelId, messageId.toRequestBody(), type.toRequestBody(), file)
        if (!response.isSuccessful) throw HttpException(response)
    }

    companion object {
        const val KEY_PROGRESS = "progress"
    }

    /**
     * The colleagues a post may go to whose name matches [query] (all for none), the first [pageSize] of them, with
     * their count; a refused search throws.
     */
    fun loadShareTargets(query: String?, pageSize: Int): kotlinx.coroutines.flow.Flow<Pair<List<app.timeline.tracking.CommentCounts>, Int>> =
        kotlinx.coroutines.flow.flow {
            val response = checkNotNull(api).searchUsers(query.orEmpty(), 0, pageSize)
            if (!response.isSuccessful) throw HttpException(response)
            val targets = response.body().orEmpty().map { app.timeline.tracking.CommentCounts(it.id, displayName = it.displayName) }
            emit(targets to targets.size)
        }
}
