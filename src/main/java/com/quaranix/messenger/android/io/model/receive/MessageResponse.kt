package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import app.timeline.tracking.Message
import com.quaranix.messenger.android.io.model.NotificationTypes
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A chat message as the server sends it; id and created are required. */
@Keep
@JsonClass(generateAdapter = true)
data class MessageResponse(
    val id: String,
    val channelId: String? = null,
    val message: String? = null,
    val notificationType: String? = null,
    val notificationArg1: String? = null,
    val notificationArg2: String? = null,
    val created: Long,
    val updatedId: Long = 0L,
    val deleted: Boolean = false,
    @Json(name = "contact") val contactResponse: ContactResponse? = null,
    @Json(name = "attachments") val attachmentResponse: List<AttachmentResponse>? = null,
) {
    /** The message row: a received message has its server id as its own id. */
    fun toMessage(): Message = Message(
        id, id, channelId, message, notificationType?.let { NotificationTypes.getNotificationType(it) },
        notificationArg1, notificationArg2, created, contactResponse?.id, updatedId, null,
        !attachmentResponse.isNullOrEmpty(), deleted,
    )
}
