package app.message.repository

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.UploadListQueryTask
import app.persistence.dao.UploadRepository
import app.timeline.tracking.AttachmentUpload
import java.util.concurrent.Callable

/** The stored attachments of a form; the kudos form passes it on unused. */
open class AttachmentDaoWrapper(private val uploadDao: UploadRepository) {
    /** The files of the upload queue (file_upload) that finished uploading. */
    @Suppress("UNCHECKED_CAST")
    open suspend fun observeUploaded(): List<AttachmentUpload> {
        // Only rows that have an uploaded value and the UPLOADED state match.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM file_upload WHERE uploaded IS NOT NULL AND uploadState = 'UPLOADED'", 0)
        return CoroutinesRoom.execute(uploadDao.database, false, CancellationSignal(),
            UploadListQueryTask(uploadDao, query, 2) as Callable<List<AttachmentUpload>>)
    }
}
