package app.timeline.tracking

/** One row of `attachment_upload`: an upload waiting for the attachment it becomes. */
data class MessageLink(
    @JvmField val id: String?,
    @JvmField val attachmentId: String?,
    @JvmField val channelId: String?,
)
