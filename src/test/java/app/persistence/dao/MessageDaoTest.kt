/*
 * Checks that the message queries leave out rows whose contact equals the given id but keep rows
 * with a null contact, and that a later update is seen by reads. The test also checks that a count
 * flow created before any insert reports the new rows on a later read, and that reading past the
 * last offset gives null.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.Message
import com.quaranix.messenger.android.io.model.NotificationType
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
class MessageDaoTest {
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
     * Only the id, the created time and the contact-position argument change between rows, so
     * every row shares channel "c1" and the same other fields.
     */
    private fun message(id: String, created: Long, contact: String?) =
        Message(id, null, "c1", "hi", NotificationType("USER_JOINED"), null, null, created, contact, 1L, null, false, false)

    @Test
    fun offsetsSkipTheGivenContactButKeepMessagesWithoutContact() = runBlocking {
        val dao = db.messageDao()
        // The flow is created while the table is empty, so the later first() calls show whether it
        // re-runs its query.
        val count = dao.countMessages("c1", "me")
        assertEquals(0L, count.first())
        dao.insertAll(listOf(message("m1", 10, "other"), message("m2", 20, "me"), message("m3", 30, null)))
        // The created time of m1 moves from 10 to 40, so a later read returning 40 proves the
        // update replaced the row.
        dao.update(message("m1", 40, "other"))

        // The count is 2 because m1 ("other") and m3 (null) are counted and m2 ("me") is left out.
        assertEquals(2L, count.first())
        assertEquals("m1", dao.findMessageIdAtOffset(0, "c1", "me").first())
        assertEquals("m3", dao.findMessageIdAtOffset(1, "c1", "me").first())
        // Only two rows qualify, so offset 2 is past the end and yields null rather than failing.
        assertNull(dao.findMessageIdAtOffset(2, "c1", "me").first())
        // The result is 40 rather than 30, which shows the latest created value comes from the
        // updated m1 row.
        assertEquals(listOf(40L), dao.findLatestCreated("c1"))
    }
}
