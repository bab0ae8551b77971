package task

import app.message.repository.UploadRepository
import app.timeline.tracking.AttachmentUpload
import java.util.concurrent.Callable

/** The upload queue's writes; [kind] selects the one. */
class RepositoryCallable(val kind: Int, val owner: UploadRepository, val argument: Any?) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        // Cancel: the upload's row leaves the queue; the deleted row count is returned.
        4 -> owner.uploadDao.database.compileStatement("DELETE FROM file_upload WHERE id = ?").use {
            it.bindString(1, argument as String)
            it.executeUpdateDelete()
        }
        // Enqueue: the upload's row goes into the queue; the row id is returned.
        else -> owner.uploadDao.insert(argument as AttachmentUpload)
    }
}
