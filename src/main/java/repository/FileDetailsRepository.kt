package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import data.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import yf.answerOf

/** A documents-app file's details for its details screen, loaded from the server. */
open class FileDetailsRepository(private val api: CoyoApiInterface, private val reader: app.prefs.shared.SharedPrefsStorage? = null) {

    /**
     * Loading, then the file [fileId] of [senderId] with its like count as the [reader] sees it, or an
     * error when the server refuses the file or cannot be reached.
     */
    fun fileDetailsFlow(senderId: String?, fileId: String?): Flow<Resource<FileDetails>> = flow {
        emit(Resource(Resource.Status.LOADING, null))
        val body = answerOf<Map<String, Any?>> { api.getFileDetails(senderId.orEmpty(), fileId.orEmpty()) }
        if (body == null) {
            emit(Resource(Resource.Status.ERROR, null))
            return@flow
        }
        val likes = answerOf<LikeCountResponse> { api.getLikes(TargetTypeEnum.FILE.value, fileId.orEmpty(), listOfNotNull(reader?.getUserId())) }
        emit(Resource(Resource.Status.SUCCESS, fileDetails(body, likes)))
    }

    /** The file [fileId] of [senderId], as [fileDetailsFlow] loads it. */
    fun loadFileDetails(senderId: String, fileId: String): Flow<Resource<FileDetails>> = fileDetailsFlow(senderId, fileId)

    /** The file [fileId]'s like count from the server; an empty count when the call fails. */
    fun getLikeCountResponse(fileId: String?): Flow<LikeCountResponse> = flow {
        emit(answerOf<LikeCountResponse> { api.getLikes(TargetTypeEnum.FILE.value, fileId.orEmpty(), emptyList()) } ?: LikeCountResponse.EMPTY)
    }

    /** The stored form of the server's file [body] with the reader's permissions; the nested image data and sender are not read. */
    internal fun fileDetails(body: Map<String, Any?>, likes: LikeCountResponse?): FileDetails {
        fun text(key: String) = body[key] as? String
        fun number(key: String) = (body[key] as? Number)?.toLong()
        return FileDetails(
            text("id"), text("senderId"), text("name"), text("displayName"), number("created") ?: 0L, number("modified") ?: 0L,
            text("typeName"), text("contentType"), text("description"), number("length"), body["folder"] as? Boolean,
            text("parentId"), body["appRoot"] as? Boolean, text("subscriptionToken"), likes, number("commentCount")?.toInt(),
            permissionsAdapter.fromJsonValue(body["_permissions"]), null, body["subscribedForNotifications"] == true, text("authorName"), null,
        )
    }

    private companion object {
        /** Reads the reply's _permissions; built once. */
        val permissionsAdapter = com.squareup.moshi.Moshi.Builder().build()
            .adapter(com.quaranix.messenger.android.io.model.receive.PermissionsResponse::class.java)
    }
}
