package chat

import app.timeline.tracking.AttachmentUpload

/** Told which upload of the upload strip was tapped. */
interface UploadClickListener {
    fun onUploadClicked(upload: AttachmentUpload)
}
