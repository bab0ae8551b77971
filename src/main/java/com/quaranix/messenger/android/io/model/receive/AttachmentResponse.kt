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
) {
    /** The attachment row of [channelId]; the server id is kept as the row's server id. */
    fun toAttachment(channelId: String?, id: String = this.id): Attachment = Attachment(
        id, this.id, channelId, name, contentType, contentType, length, created, modified, downloadUrl,
        null, null, null, null, null, width, height, name, null,
    )
}
