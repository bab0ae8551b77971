/*
 * Checks that uploads are written by upsert and read back through UploadListQueryTask, both as a
 * one-off call and as a Room flow that re-reads after an update. Upload states are stored and
 * matched as their names. A stored name that is not an UploadState makes the read throw.
 */
package app.persistence.dao

import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UploadDaoTest {
    private lateinit var db: CoyoDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    /**
     * The last argument is true only for id "b", so the two uploads differ in that flag as well as
     * in id.
     */
    private fun upload(id: String, state: UploadState?, uploaded: Long?) =
        AttachmentUpload(id, null, "content://f/$id", "$id.png", "image/png", 12L, 100L, uploaded, state, id == "b")

    /**
     * The selector is passed straight to UploadListQueryTask. Selector 2 returns AttachmentUpload
     * objects in id order from the ORDER BY.
     */
    private fun readAll(selector: Int): List<*> =
        UploadListQueryTask(db.fileUploadDao(), RoomSQLiteQuery.acquire("SELECT * FROM file_upload ORDER BY id", 0), selector).call() as List<*>

    @Test
    fun uploadsAreUpsertedAndReadBack() {
        val dao = db.fileUploadDao()
        dao.upsert(upload("a", UploadState.QUEUED, null))
        // The list both adds "b" and replaces the earlier "a", so two rows remain and "a" now
        // holds UPLOADED and 200.
        dao.upsertAll(listOf(upload("b", null, null), upload("a", UploadState.UPLOADED, 200L)))
        assertEquals(listOf(upload("a", UploadState.UPLOADED, 200L), upload("b", null, null)), readAll(2))
    }

    @Test
    fun observedUploadsFollowUpdates() = runBlocking {
        val dao = db.fileUploadDao()
        dao.insert(upload("a", UploadState.UPLOADING, null))
        // The state is bound as the text "ERROR", which works because states are stored as names.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM file_upload WHERE uploadState = ?", 1).apply { bindString(1, "ERROR") }
        // The flow watches the file_upload table and runs the task with selector 1 on each read.
        val flow = CoroutinesRoom.createFlow(db, false, arrayOf("file_upload"), UploadListQueryTask(dao, query, 1))
        // The only row is still UPLOADING, so the ERROR filter returns an empty list.
        assertEquals(emptyList<Any>(), flow.first())
        dao.update(upload("a", UploadState.ERROR, null))
        assertEquals(listOf(upload("a", UploadState.ERROR, null)), flow.first())
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownStoredStateFailsTheRead() {
        // Raw SQL bypasses the DAO's converters, so the text 'PAUSED' is stored even though no
        // UploadState has that name.
        db.openHelper.writableDatabase.execSQL("INSERT INTO file_upload (id, created, uploadState) VALUES ('x', 1, 'PAUSED')")
        readAll(0)
    }
}
