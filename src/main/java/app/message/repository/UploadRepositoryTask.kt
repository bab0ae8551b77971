package app.message.repository

import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import java.util.concurrent.Callable

/** Puts a failed upload back in the queue and returns the updated upload. */
class UploadRepositoryTask(val owner: UploadRepository, val upload: AttachmentUpload, val kind: Int) : Callable<AttachmentUpload> {
    override fun call(): AttachmentUpload = owner.updateState(upload, UploadState.QUEUED)
}
