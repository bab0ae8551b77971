package attachments

import app.timeline.tracking.AttachmentUpload

/** Told when an attachment of a form changes (its upload moved on). */
interface AttachmentListener {
    fun onUpdate(upload: AttachmentUpload)
}
