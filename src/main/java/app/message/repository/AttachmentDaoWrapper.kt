package app.message.repository

import app.timeline.tracking.AttachmentUpload

/** The stored attachments of a form; the kudos form passes it on unused. */
open class AttachmentDaoWrapper {
    /** The files of the form that finished uploading; none until the upload queue (UploadRepository) is in. */
    open suspend fun observeUploaded(): List<AttachmentUpload> = emptyList()
}
