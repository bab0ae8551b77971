package app.timeline.tracking

/** A message with its joined attachment_upload and file_upload rows, each null when absent. */
data class MessageBundle(
    @JvmField val message: Message,
    @JvmField val link: MessageLink?,
    @JvmField val upload: AttachmentUpload?,
)
