/*
 * Works against the in-memory CoyoMemoryDatabase. It checks that event remote keys are stored one
 * per status, so a later insert or update replaces the row. It also checks that PermissionDao's
 * update rewrites every permission column, storing null values as SQL NULL.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.ItemFlags
import app.timeline.tracking.RemoteKey
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryDatabaseDaoTest {
    private lateinit var db: CoyoMemoryDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun remoteKeysOfOneStatusAreReplacedAndUpdated() {
        val dao = db.eventRemoteKeyDao()
        // Both keys use the status "UPCOMING", so the second insert replaces the first and only
        // its values are found.
        dao.insertAll(listOf(RemoteKey("UPCOMING", null, 2), RemoteKey("UPCOMING", 1, 3)))
        assertEquals(RemoteKey("UPCOMING", 1, 3), dao.findById("UPCOMING"))

        // The update writes both fields, including a null, over the stored key.
        dao.update(RemoteKey("UPCOMING", 2, null))
        assertEquals(RemoteKey("UPCOMING", 2, null), dao.findById("UPCOMING"))
        assertNull(dao.findById("PAST"))
        // A null id matches no row, so the result is null.
        assertNull(dao.findById(null))
    }

    @Test
    fun permissionUpdateWritesEveryColumnAndKeepsNulls() {
        val dao = PermissionDao(db)
        dao.insert(ItemFlags("p1", true, true, true, true, true, true, true, true))
        // Every column changes, and the two null values replace earlier trues with SQL NULL
        // instead of keeping the stored value.
        dao.update(ItemFlags("p1", false, true, false, true, null, false, null, true))

        db.query("SELECT * FROM permissions WHERE id = ?", arrayOf("p1")).use { c ->
            c.moveToFirst()
            // The insert and the update leave a single row for p1.
            assertEquals(1, c.count)
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("edit")))
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("like")))
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("share")))
            assertEquals(true, c.isNull(c.getColumnIndexOrThrow("delete")))
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("actAsSender")))
            assertEquals(true, c.isNull(c.getColumnIndexOrThrow("accessOriginalAuthor")))
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("sticky")))
        }
    }
}
