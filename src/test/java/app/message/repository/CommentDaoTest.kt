/*
 * Exercises CommentDao on an in-memory database. Three comments, two on target t1 and one on t2,
 * are saved with replaceComments and then read, counted, translated and deleted in one running
 * sequence, so later steps depend on earlier ones. rows() returns raw SQL rows with nulls kept,
 * and the DAO's suspend functions run inside runBlocking.
 */
package app.message.repository

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.AttachmentResponse
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val dao = CommentDao(db)

    @After
    fun close() = db.close()

    private fun rows(sql: String): List<List<String?>> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    /**
     * Each comment gets targetType timeline-item, message m plus its id, a like count of 2, and
     * one attachment whose id is a plus the comment id.
     */
    private fun response(id: String, target: String, author: SenderItemResponse? = null) = CommentResponse(
        id, author, targetId = target, targetType = "timeline-item", created = 5, modified = 6, message = "m$id",
        likeCount = LikeCountResponse(count = 2), attachments = listOf(AttachmentResponse("a$id", name = "f.png")),
    )

    @Test
    fun savedCommentsAreReadCountedTranslatedAndDeleted() = runBlocking {
        dao.replaceComments(listOf(response("c1", "t1", SenderItemResponse("u1", displayName = "Ann")), response("c2", "t1"),
            response("c3", "t2")))

        // A null author is stored as the empty sender; attachments are keyed by their comment.
        assertEquals(listOf(listOf(""), listOf("u1")), rows("SELECT id FROM sender ORDER BY id"))
        // The attachment's channelId column holds the comment id, so ac1 belongs to c1.
        assertEquals(listOf(listOf("ac1", "c1"), listOf("ac2", "c2"), listOf("ac3", "c3")),
            rows("SELECT id, channelId FROM attachment ORDER BY id"))
        val c1 = dao.getComment("c1")!!
        // The stored targetType string timeline-item is read back as TIMELINE_ITEM.
        assertEquals(TargetTypeEnum.TIMELINE_ITEM, c1.targetTypeName)
        assertEquals("u1", c1.senderId)
        assertEquals("mc1", c1.message)
        assertNull(dao.getComment("none"))
        // Counts match both target id and type: t1 has two timeline-item comments and none of type
        // COMMENT.
        assertEquals(2, dao.countComments("t1", TargetTypeEnum.TIMELINE_ITEM))
        assertEquals(0, dao.countComments("t1", TargetTypeEnum.COMMENT))
        assertEquals(LikeCountResponse(count = 2), dao.getLikeCountResponse("c2"))
        // A null comment id gives no like count.
        assertNull(dao.getLikeCountResponse(null))

        dao.updateTranslatedMessage("c1", "translated")
        dao.setTranslationDisplayed("c1", true)
        assertEquals("translated", dao.getComment("c1")!!.translatedMessage)
        assertTrue(dao.getComment("c1")!!.isTranslationDisplayed)
        // The displayed flag can be switched both ways.
        dao.setTranslationDisplayed("c1", false)
        assertFalse(dao.getComment("c1")!!.isTranslationDisplayed)

        dao.deleteComment("c3")
        assertNull(dao.getComment("c3"))
        // After c3 is gone, deleteByTargetId returns the number of deleted rows: the two comments
        // on t1.
        assertEquals(2, dao.deleteByTargetId("t1"))
        assertEquals(0, dao.countComments("t1", TargetTypeEnum.TIMELINE_ITEM))
    }
}
