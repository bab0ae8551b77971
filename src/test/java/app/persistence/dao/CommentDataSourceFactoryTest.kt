/*
 * Checks that the positional data source from CommentDataSourceFactory pages comments that are
 * LEFT JOINed with their senders, and that it adds each comment's attachments. The query selects
 * the comment and sender columns under prefixed aliases and filters by target type and target id,
 * newest first. The page is loaded with loadInitial, and the results are checked for sender,
 * attachments and comment fields.
 */
package app.persistence.dao

import androidx.paging.PositionalDataSource
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import app.message.repository.CommentAttachmentSender
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Comment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentDataSourceFactoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Every column is aliased as comment_<name> or sender_<name>, so the two tables' same-named
     * columns (id, created, modified) stay apart in the joined cursor.
     */
    private val columns = listOf("id", "targetId", "targetTypeName", "senderId", "created", "modified", "message", "edited",
        "removed", "isReported", "permissions", "subCommentCount", "likeCountResponse", "subscriptionToken",
        "subscribedForNotifications", "translatedMessage", "isTranslationDisplayed", "isTranslatable")
        .joinToString(", ") { "comment.$it AS comment_$it" } + ", " +
        listOf("id", "slug", "created", "modified", "displayName", "displayNameInitials", "color", "senderIsPublic", "imageUrls",
            "typeName", "externalWorkspaceMember").joinToString(", ") { "sender.$it AS sender_$it" }

    /**
     * Builds comments on target t1 of type COMMENT, using the created time as the modified time as
     * well.
     */
    private fun comment(id: String, created: Long, sender: String) = Comment(id, "t1", TargetTypeEnum.COMMENT, sender, created,
        created, "text $id", null, false, true, null, 2, null, null, null, true, null, false, false)

    @Test
    fun pagesJoinTheSenderAndTheAttachmentsOfEachComment() {
        db.senderDao().insert(CommentCounts("u1", displayName = "Ann"))
        // c2's sender "ghost" has no sender row, so the LEFT JOIN gives NULL in all its sender
        // columns.
        db.commentDao().insertAll(listOf(comment("c1", 1L, "u1"), comment("c2", 2L, "ghost"), comment("c3", 3L, "u1")))
        // The attachment's channelId is set to the comment id c1, which is how this case ties it
        // to that comment.
        db.attachmentDao().insertAll(listOf(Attachment.EMPTY.copy(id = "a1", channelId = "c1", name = "f.pdf")))
        // Two parameters, the target type name and the target id; DESC order gives c3, c2, c1.
        val query = RoomSQLiteQuery.acquire("SELECT $columns FROM comment LEFT JOIN sender ON comment.senderId = sender.id " +
            "WHERE comment.targetTypeName = ? AND comment.targetId = ? ORDER BY comment.created DESC", 2)
        query.bindString(1, TargetTypeEnum.COMMENT.name)
        query.bindString(2, "t1")

        val source = CommentDataSourceFactory(db.commentDao(), query, 0).create() as PositionalDataSource<CommentAttachmentSender>
        var loaded: List<CommentAttachmentSender> = emptyList()
        var total = -1
        // Requests 2 rows starting at position 1 with page size 1 and no placeholders, so of c3,
        // c2, c1 the page holds c2 and c1.
        source.loadInitial(PositionalDataSource.LoadInitialParams(1, 2, 1, false), object : PositionalDataSource.LoadInitialCallback<CommentAttachmentSender>() {
            override fun onResult(data: List<CommentAttachmentSender>, position: Int, totalCount: Int) { loaded = data; total = totalCount }
            override fun onResult(data: List<CommentAttachmentSender>, position: Int) = Unit
        })

        // The total counts every matching row (3), not just the 2 loaded.
        assertEquals(3, total)
        assertEquals(listOf("c2", "c1"), loaded.map { it.comment.id })
        // A sender whose joined columns are all NULL comes back as null and not as an empty sender
        // object.
        assertNull(loaded[0].sender)
        assertEquals("Ann", loaded[1].sender!!.displayName)
        assertEquals(listOf("a1"), loaded[1].attachments.map { it.id })
        // The comment read from the prefixed columns equals the inserted one in every field.
        assertEquals(comment("c1", 1L, "u1"), loaded[1].comment)
    }
}
