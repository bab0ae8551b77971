/*
 * Checks that unread counts are kept per channel and contact pair and that clearing one channel
 * leaves the others alone. The observed flow is created before any data exists, and each first()
 * reads the current table, so the same flow shows the state after each step.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.UploadProgress
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnreadCountDaoTest {
    private lateinit var db: CoyoDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun countsAreKeptPerChannelAndContactAndClearedPerChannel() = runBlocking {
        val dao = db.unreadCountDao()
        // Created while the table is empty, so the first read is null rather than a zero entry.
        val observed = dao.observeUnreadCount("c1", "u1")
        assertNull(observed.first())

        dao.insertAll(listOf(UploadProgress(2, "c1", "u1"), UploadProgress(5, "c1", "u2"), UploadProgress(1, "c2", "u1")))
        // The c1/u1 entry goes from 2 to 3, and the upsert replaces it instead of adding a second
        // entry.
        dao.upsert(UploadProgress(3, "c1", "u1"))
        assertEquals(UploadProgress(3, "c1", "u1"), observed.first())
        // A null contact does not match the c1/u1 or c1/u2 entries, so the result is null.
        assertNull(dao.observeUnreadCount("c1", null).first())

        val clear = dao.updateAdapter.acquire()
        // The channel id is bound as the statement's only parameter, so only c1 entries are
        // affected.
        clear.bindString(1, "c1")
        db.runInTransaction { clear.executeUpdateDelete() }
        dao.updateAdapter.release(clear)
        assertNull(observed.first())
        // The c2 entry is untouched by the c1 statement.
        assertEquals(UploadProgress(1, "c2", "u1"), dao.observeUnreadCount("c2", "u1").first())
    }
}
