package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.squareup.moshi.JsonClass

/** A file attached to a message as the server sends it; only id is required. */
@Keep
@JsonClass(generateAdapter = true)
data class AttachmentResponse(
    val id: String,
    val name: String? = null,
    val contentType: String? = null,
    val length: Long? = null,
    val created: Long? = null,
    val modified: Long? = null,
    val downloadUrl: String? = null,
    val width: Long? = null,
    val height: Long? = null,
    val path: String? = null,
    val storage: AttachmentStorage? = null,
) {
    /**
     * The attachment row of [channelId], with what the file transfer needs: the file's server [path] (the row's
     * server path, which the transfer fetches), the server id as its file id, and its [storage] by name.
     */
    fun toAttachment(channelId: String?, id: String = this.id): Attachment = Attachment(
        id, path, channelId, name, contentType, contentType, length, created, modified, downloadUrl,
        null, this.id, storage?.name, null, null, width, height, name, null,
    )
}
