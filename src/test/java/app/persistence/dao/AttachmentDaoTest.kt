/*
 * Checks that the attachment DAO lists only rows that have a local file path, drops a row from
 * that list once its path is cleared, and can set a link through its reusable updateAdapter
 * statement.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentDaoTest {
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
     * Builds attachments that differ only in id, local path and link; every other positional value
     * is fixed, so two calls with the same arguments give equal objects.
     */
    private fun attachment(id: String, localUri: String?, link: String? = null) = Attachment(
        id, "srv-$id", "c1", "$id.pdf", "application/pdf", "application/pdf", 10L, 1L, 2L, null, localUri, null,
        null, true, link, null, null, null, 90L,
    )

    @Test
    fun localFilesAreListedAndForgotten() {
        val dao = db.attachmentDao()
        dao.upsertAll(listOf(attachment("a1", "/files/a1.pdf"), attachment("a2", null)))
        dao.update(attachment("a2", "/files/a2.pdf"))
        // a2 appears only after update gave it a path, which shows allLocals returns just the rows
        // with a local URI.
        assertEquals(listOf(attachment("a1", "/files/a1.pdf"), attachment("a2", "/files/a2.pdf")), dao.allLocals())

        dao.clearLocalUri("a1")
        // The statement takes the link as parameter 1 and the attachment id as parameter 2, and it
        // has to be released after use so the DAO can hand it out again.
        val link = dao.updateAdapter.acquire()
        link.bindString(1, "https://docs.example/a2")
        link.bindString(2, "a2")
        link.executeUpdateDelete()
        dao.updateAdapter.release(link)
        // a1 is gone because clearLocalUri removed its path, and a2 now carries the link written
        // by the raw statement.
        assertEquals(listOf(attachment("a2", "/files/a2.pdf", "https://docs.example/a2")), dao.allLocals())
    }
}
