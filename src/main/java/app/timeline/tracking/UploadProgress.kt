package app.timeline.tracking

/** Unread messages of one channel for one contact, one row of `unread_message_count`. */
data class UploadProgress(
    @JvmField val count: Long,
    @JvmField val channelId: String?,
    @JvmField val contactId: String?,
) {
    companion object {
        /** No unread messages. */
        @JvmField
        val DEFAULT = UploadProgress(0L, null, null)
    }
}
