package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.squareup.moshi.JsonClass

/**
 * A file attached to a message or a timeline item as the server sends it; only id is required. A timeline item's
 * file also names its model, its sender, whether a preview is available and its [metadata] (an image's size).
 */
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
    val modelId: String? = null,
    val senderId: String? = null,
    val previewAvailable: Boolean? = null,
    val metadata: AttachmentMetadata? = null,
) {
    /**
     * A timeline item's file in the order its copies name it: the image's [width] and [height] are those of its
     * [metadata]; it names no download address.
     */
    constructor(
        id: String, name: String?, contentType: String?, size: Long?, created: Long?, modified: Long?, modelId: String?,
        senderId: String?, path: String?, storage: AttachmentStorage?, previewAvailable: Boolean?, metadata: AttachmentMetadata?,
    ) : this(id, name, contentType, size, created, modified, null, metadata?.image?.width?.toLong(),
        metadata?.image?.height?.toLong(), path, storage, modelId, senderId, previewAvailable, metadata)

    /** The file's size in bytes (its [length]). */
    val size: Long? get() = length

    /**
     * The attachment row of [channelId], with what the file transfer needs: the file's server [path] (the row's
     * server path, which the transfer fetches), the server id as its file id, and its [storage] by name.
     */
    fun toAttachment(channelId: String?, id: String = this.id): Attachment = Attachment(
        id, path, channelId, name, contentType, contentType, length, created, modified, downloadUrl,
        null, this.id, storage?.name, null, null, width, height, name, null,
    )
}
