package app.timeline.tracking

import com.quaranix.messenger.android.io.model.NotificationType

/** A chat message, one row of `message`. */
data class Message(
    @JvmField val id: String,
    @JvmField val serverId: String?,
    @JvmField val channelId: String?,
    @JvmField val message: String?,
    @JvmField val notificationType: NotificationType?,
    @JvmField val notificationArg1: String?,
    @JvmField val notificationArg2: String?,
    @JvmField val created: Long,
    @JvmField val contact: String?,
    @JvmField val updatedId: Long,
    @JvmField val syncingState: DeliveryStatus?,
    @JvmField val hasAttachments: Boolean?,
    @JvmField val deleted: Boolean,
) {
    /** The sort of message: a notification's type, null for a written one. */
    val type: NotificationType? get() = notificationType

    val createdAt: Long get() = created

    /** When the message was written, under the name the chat's day headers read. */
    val timestamp: Long get() = created

    /** The delivery as the chat shows it: a failed sync is not delivered. */
    val status: model.MessageStatus get() = when (syncingState) {
        DeliveryStatus.SENDING -> model.MessageStatus.SENDING
        DeliveryStatus.FAILED -> model.MessageStatus.NOT_DELIVERED
        else -> model.MessageStatus.DELIVERED
    }

    companion object {
        /** No message: no id, nothing set. */
        @JvmField
        val EMPTY = Message("", null, null, null, null, null, null, 0L, null, 0L, null, null, false)

        /** The fallback where a channel row has no last message. */
        @JvmField
        val DEFAULT = EMPTY

        /** [text] written now by [userId] into [channelId], not yet sent: no server id, SENDING (the app's sender posts it). */
        fun unsentText(channelId: String?, text: String, userId: String?) = Message(java.util.UUID.randomUUID().toString(), null,
            channelId, text, null, null, null, System.currentTimeMillis(), userId, 0L, DeliveryStatus.SENDING, false, false)
    }

    /** The first web address in the message text, or null when it holds none. */
    val url: String?
        get() = message?.let { text -> android.util.Patterns.WEB_URL.matcher(text).takeIf { it.find() }?.group() }

    /** A written message (no notification) holds markdown text; [EMPTY] (a chat without messages) holds none. */
    val isMarkdown: Boolean get() = notificationType == null && this != EMPTY
}
