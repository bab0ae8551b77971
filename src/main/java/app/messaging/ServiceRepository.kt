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

/**
 * The share targets of a post; the kudos form keeps it unused. As an upload strip's file uploader it
 * reports an upload's progress: the progress ("progress", 0..100) of the upload work named by the
 * upload id.
 */
open class ServiceRepository(
    private val workManager: WorkManager? = null,
    private val api: CoyoApiInterface? = null,
    private val contentResolver: ContentResolver? = null,
) : FileUploader() {

    /** Null without a work manager; else the running work's last progress (0 before any). */
    open fun getUploadProgress(uploadId: String?): LiveData<Int>? {
        if (workManager == null || uploadId == null) return null
        return workManager.getWorkInfosForUniqueWorkLiveData(uploadId).map { infos ->
            infos.firstOrNull { it.state == WorkInfo.State.RUNNING }?.progress?.getInt(KEY_PROGRESS, 0) ?: 0
        }
    }

    /** Sends the file [uri] as the message [messageId] of [channelId] (an image or a file); a refused call throws its HttpException. */
    open suspend fun upload(channelId: String, messageId: String, uri: Uri, isImage: Boolean) =
        send(channelId, messageId, uri, uri.lastPathSegment ?: messageId, if (isImage) "IMAGE" else "FILE")

    /** Sends the recording [uri] named [name] as the message [messageId] of [channelId]; [isVoice] false sends it as a file. */
    open suspend fun uploadVoiceMessage(channelId: String, messageId: String, uri: Uri, name: String, isVoice: Boolean) =
        send(channelId, messageId, uri, name, if (isVoice) "VOICE" else "FILE")

    private suspend fun send(channelId: String, messageId: String, uri: Uri, name: String, type: String) {
        val resolver = checkNotNull(contentResolver)
        val bytes = checkNotNull(resolver.openInputStream(uri)).use { it.readBytes() }
        val file = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(resolver.getType(uri)?.toMediaTypeOrNull()))
        val response = checkNotNull(api).sendChannelFile(channelId, messageId.toRequestBody(), type.toRequestBody(), file)
        if (!response.isSuccessful) throw HttpException(response)
    }

    companion object {
        const val KEY_PROGRESS = "progress"
    }
}
