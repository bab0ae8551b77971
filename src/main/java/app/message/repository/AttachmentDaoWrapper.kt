package app.message.repository

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.UploadListQueryTask
import app.persistence.dao.UploadRepository
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

/** The stored attachments of a form: the upload queue's rows of the files it picks. */
open class AttachmentDaoWrapper(private val uploadDao: UploadRepository) {
    /** The files of the upload queue (file_upload) that finished uploading. */
    @Suppress("UNCHECKED_CAST")
    open suspend fun observeUploaded(): List<AttachmentUpload> {
        // Only rows that have an uploaded value and the UPLOADED state match.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM file_upload WHERE uploaded IS NOT NULL AND uploadState = 'UPLOADED'", 0)
        return CoroutinesRoom.execute(uploadDao.database, false, CancellationSignal(),
            UploadListQueryTask(uploadDao, query, 2) as Callable<List<AttachmentUpload>>)
    }

    /** Queues [upload] for the app's uploader: its file_upload row, in the QUEUED state. */
    open fun enqueue(upload: AttachmentUpload) {
        uploadDao.insert(upload)
    }

    /** The upload [id] as its row changes (no row until it is queued). */
    @Suppress("UNCHECKED_CAST")
    open fun observeUpload(id: String?): io.reactivex.Flowable<List<AttachmentUpload>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM file_upload WHERE id = ?", 1)
        query.bindString(1, id.orEmpty())
        return androidx.room.RxRoom.createFlowable(uploadDao.database, false, arrayOf("file_upload"),
            UploadListQueryTask(uploadDao, query, 0) as Callable<List<AttachmentUpload>>)
    }

    /** Queues [upload] and hands each change of its row to [onChange] on the main thread, until it is stored or fails. */
    suspend fun queueAndFollow(upload: AttachmentUpload, onChange: (AttachmentUpload) -> Unit) = withContext(Dispatchers.IO) {
        enqueue(upload)
        awaitDone(upload.id) { withContext(Dispatchers.Main) { onChange(it) } }
    }

    /** The row of the queued upload [id] once it is stored or fails; each change of it goes to [onChange] first. */
    suspend fun awaitDone(id: String?, onChange: suspend (AttachmentUpload) -> Unit = {}) =
        observeUpload(id).asFlow().mapNotNull { it.firstOrNull() }.first { onChange(it); it.state == UploadState.UPLOADED || it.state == UploadState.ERROR }
}
