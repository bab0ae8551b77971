/*
 * Checks UploadRepository on an in-memory Room database, using a trampoline scheduler so its Rx
 * work finishes on the calling thread before each assertion. Uploads enter through enqueueUpload
 * and are read back as raw file_upload rows through the DAO's list query task, not through the
 * repository's own reads. Other tests seed the attachment link tables with SQL and check the
 * attachment lookup, the linking cleanup and the path taken when a write fails.
 */
package app.message.repository

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.channel.MessageWithUploads
import app.core.Uniqizer
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import errors.ErrorHandler
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class UploadRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * allowMainThreadQueries is needed because the Robolectric test thread is the main thread, and
     * both the trampoline work and the rows() helper query from it.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val errorHandler = ErrorHandler(TranslationsRepository(context.resources, { emptyMap() }))
    /**
     * Schedulers.trampoline() runs each subscription on the calling thread, so a write has
     * finished by the time the repository call returns.
     */
    private val repository = UploadRepository(db, Schedulers.trampoline(), errorHandler, Uniqizer())

    @After
    fun close() = db.close()

    /**
     * Builds a queued upload with fixed fields apart from the id; the assertions build a new
     * instance each time and compare it with the stored row by equals.
     */
    private fun upload(id: String?) = AttachmentUpload(id, null, "content://f/1", "a.png", "image/png", 3L, 1L, null, UploadState.QUEUED, false)

    /**
     * Reads every file_upload row through UploadListQueryTask on the repository's DAO,
     * independently of the repository's read methods.
     */
    private fun rows(): List<AttachmentUpload> = repository.uploadDao.let {
        app.persistence.dao.UploadListQueryTask(it, androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM file_upload", 0), 2).call() as List<AttachmentUpload>
    }

    @Test
    fun queuedUploadMovesThroughItsStatesAndIsCancelled() {
        repository.enqueueUpload(upload("u1"))
        assertEquals(listOf(upload("u1")), rows())

        // updateState returns the changed upload, and that returned value is what retryUpload
        // receives; after the retry, the single row must be QUEUED again.
        val failed = repository.updateState(upload("u1"), UploadState.ERROR)
        repository.retryUpload(failed)
        assertEquals(UploadState.QUEUED, rows().single().uploadState)
        // withFileInfo overwrites the length and name, so the row ends with b.pdf and 9 bytes
        // instead of a.png and 3.
        repository.withFileInfo(upload("u1"), 9L, "b.pdf", "application/pdf")
        assertEquals(listOf("b.pdf" to 9L), rows().map { it.filename to it.length })

        repository.cancelUpload("u1")
        assertEquals(emptyList<Any>(), rows())
    }

    @Test
    fun uploadOfAnAttachmentIsFoundOrEmpty() {
        // With no link row, the stream must emit AttachmentUpload.EMPTY instead of staying silent,
        // so blockingFirst returns.
        assertEquals(AttachmentUpload.EMPTY, repository.findByAttachmentId("att").blockingFirst())
        repository.enqueueUpload(upload("u1"))
        // Links upload u1 to attachment att in channel c; the same lookup then returns the stored
        // upload.
        db.openHelper.writableDatabase.execSQL("INSERT INTO attachment_upload (id, attachmentId, channelId) VALUES ('u1', 'att', 'c')")
        assertEquals(upload("u1"), repository.findByAttachmentId("att").blockingFirst())
    }

    @Test
    fun linkingRemovesTheUploadsStandInRows() {
        val sql = db.openHelper.writableDatabase
        // One row in each of the three tables ties u1, att and m1 together before linking.
        sql.execSQL("INSERT INTO attachment (id) VALUES ('u1')")
        sql.execSQL("INSERT INTO attachment_upload (id, attachmentId, channelId) VALUES ('u1', 'att', 'c')")
        sql.execSQL("INSERT INTO message_upload (attachmentId, messageId) VALUES ('att', 'm1')")
        // Linking att to u1 with an empty message must delete all three seeded rows, as the three
        // zero counts show.
        repository.linkAttachmentUpload("att", "u1", MessageWithUploads.EMPTY)
        assertEquals(listOf(0, 0, 0), listOf("attachment", "attachment_upload", "message_upload").map { table ->
            db.query("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
        })
    }

    @Test
    fun failedWriteGoesToTheErrorHandler() {
        // An upload with a null id makes the write fail; the main looper is idled so the error
        // handler's update is applied before the checks.
        repository.enqueueUpload(upload(null))
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<Any>(), rows())
        // No row may be stored, and the handler must hold the generic something-went-wrong text.
        assertEquals(context.getString(com.quaranix.winside.engage.android.R.string.shared_something_went_wrong), errorHandler.errors.value)
    }
}
