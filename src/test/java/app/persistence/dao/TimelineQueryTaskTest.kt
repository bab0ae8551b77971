/*
 * Runs TimelineQueryTask directly against raw timelineItems and permissions rows. An int selector
 * decides what call() returns: with 0, a row becomes an ItemDetails that pairs the decoded item
 * with the matching permissions row, or null if no row matches; with 3, a result holding only
 * likeCountResponse becomes a LikeCountResponse. JSON columns are decoded into nested objects and
 * integer flags into booleans.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.ItemDetails
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineQueryTaskTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = FileLikeDao(db)

    @After
    fun tearDown() = db.close()

    /**
     * The same fixed values are written for every id: JSON text for data, author, like count,
     * share and video previews, and integers for the flag columns.
     */
    private fun insert(id: String) = db.openHelper.writableDatabase.execSQL(
        "INSERT INTO timelineItems (id, data, timelineSenderId, author, itemType, created, restricted, likeCountResponse, " +
            "relevantShareResponse, videoPreviews, savedBookmark, isPostConfirmed, subscribedForNotifications, isTranslatable) " +
            "VALUES (?, ?, 's1', ?, 'SHARED_POST', 7, 2, ?, ?, ?, 1, 0, 1, 0)",
        arrayOf(id, """{"message":"Hi"}""", """{"id":"a1"}""", """{"count":3}""",
            """{"id":"r1","author":{"id":"a2"},"data":{"title":"T"}}""", """[{"id":"v1","width":640}]"""),
    )

    /**
     * Builds a Room query with one bound string parameter, which is the form TimelineQueryTask
     * takes.
     */
    private fun query(sql: String, id: String) = RoomSQLiteQuery.acquire(sql, 1).apply { bindString(1, id) }

    @Test
    fun anItemIsReadWithItsJsonColumnsAndItsPermissionsRow() {
        insert("i1")
        insert("i2")
        // Only i1 gets a permissions row. `like` and `delete` are backquoted because they are SQL
        // keywords, and delete is left NULL.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO permissions (id, edit, `like`, share, comment, `delete`) VALUES (?, 1, 1, 0, 1, NULL)", arrayOf("i1"))

        val details = TimelineQueryTask(dao, query("SELECT * FROM timelineItems WHERE id = ?", "i1"), 0).call() as ItemDetails
        val item = details.timelineItem
        assertEquals(TimelineItemType.SHARED_POST, item.itemType)
        assertEquals("Hi", item.data?.message)
        // The stored value is 2, yet it reads as true, so any non-zero integer counts as true.
        assertEquals(true, item.restricted)
        // unread is not among the inserted columns, so it stays SQL NULL and reads as null, not
        // false.
        assertNull(item.unread)
        assertEquals("T", item.relevantShareResponse?.data?.title)
        assertEquals(640, item.videoPreviews?.single()?.width)
        assertEquals(true, item.savedBookmark)
        assertEquals(true, details.flags?.edit)
        // The NULL in the delete column stays null in the flags rather than becoming false.
        assertNull(details.flags?.delete)
        // The details list reads back as empty for this row.
        assertEquals(emptyList<Any?>(), details.list)

        // i2 has no permissions row, so the item is still returned but its flags are null.
        assertNull((TimelineQueryTask(dao, query("SELECT * FROM timelineItems WHERE id = ?", "i2"), 0).call() as ItemDetails).flags)
        assertNull(TimelineQueryTask(dao, query("SELECT * FROM timelineItems WHERE id = ?", "none"), 0).call())
        // Selector 3 maps a result with only the likeCountResponse column to the decoded object,
        // whose count is 3 from the stored JSON.
        assertEquals(LikeCountResponse(3),
            TimelineQueryTask(dao, query("SELECT likeCountResponse FROM timelineItems WHERE id = ?", "i2"), 3).call())
    }
}
