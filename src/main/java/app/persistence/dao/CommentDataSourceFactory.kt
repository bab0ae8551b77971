/*
 * Each data source the factory creates pages through the query. For every page it reads comments
 * and their senders from one cursor, then fetches the page's attachments with a single IN query
 * and gives each comment its list by id. The cursor helpers text, number and flag resolve columns
 * by name and throw when a column is missing.
 */
package app.persistence.dao

import android.database.Cursor
import androidx.paging.DataSource
import androidx.room.RoomSQLiteQuery
import androidx.room.paging.LimitOffsetDataSource
import app.message.repository.CommentAttachmentSender
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Comment

/**
 * The comments a comment-with-sender query selects (columns `comment_*` and `sender_*`, the sender
 * LEFT JOINed), read page by page with LIMIT and OFFSET, each with the attachments stored under
 * its id; a data source is invalidated when the comment, sender or attachment table changes. The
 * kind is the variant the caller asks for; every kind reads the same way.
 */
class CommentDataSourceFactory(
    private val dao: CommentDao,
    private val query: RoomSQLiteQuery,
    private val kind: Int,
) : DataSource.Factory<Int, CommentAttachmentSender>() {

    override fun create(): DataSource<Int, CommentAttachmentSender> =
        object : LimitOffsetDataSource<CommentAttachmentSender>(dao.database, query, false, true, "comment", "sender", "attachment") {
            // Rows are read first and attachments after, so a page costs one extra query however
            // many comments it holds. A comment with no attachments gets an empty list, and each
            // list is a new ArrayList.
            override fun convertRows(cursor: Cursor): List<CommentAttachmentSender> {
                // The sequence ends at the first null, which comes as soon as moveToNext returns
                // false.
                val rows = generateSequence { if (cursor.moveToNext()) comment(cursor) to sender(cursor) else null }.toList()
                val attachments = attachments(rows.map { it.first.id })
                return rows.map { (comment, sender) ->
                    CommentAttachmentSender(comment, sender, ArrayList(attachments[comment.id].orEmpty()))
                }
            }
        }

    /**
     * comment_id, created and modified are read without NULL checks. edited and isReported stay
     * null on NULL, while the columns read by flag become false. targetTypeName is parsed with
     * valueOf, so a name that is not in TargetTypeEnum throws, and one argument is always passed
     * as null.
     */
    private fun comment(c: Cursor) = Comment(
        c.getString(c.getColumnIndexOrThrow("comment_id")), text(c, "comment_targetId"),
        text(c, "comment_targetTypeName")?.let { TargetTypeEnum.valueOf(it) }, text(c, "comment_senderId"),
        c.getLong(c.getColumnIndexOrThrow("comment_created")), c.getLong(c.getColumnIndexOrThrow("comment_modified")),
        text(c, "comment_message"), number(c, "comment_edited")?.let { it != 0L }, flag(c, "comment_removed"),
        number(c, "comment_isReported")?.let { it != 0L }, dao.converters.toPermissions(text(c, "comment_permissions")),
        number(c, "comment_subCommentCount")?.toInt(), dao.converters.toLikeCountResponse(text(c, "comment_likeCountResponse")),
        text(c, "comment_subscriptionToken"), null, flag(c, "comment_subscribedForNotifications"),
        text(c, "comment_translatedMessage"), flag(c, "comment_isTranslationDisplayed"),
        flag(c, "comment_isTranslatable"),
    )

    /** Null when the join found no sender row. */
    private fun sender(c: Cursor): CommentCounts? = text(c, "sender_id")?.let { id ->
        CommentCounts(
            id, text(c, "sender_slug"), number(c, "sender_created"), number(c, "sender_modified"),
            text(c, "sender_displayName"), text(c, "sender_displayNameInitials"), text(c, "sender_color"),
            number(c, "sender_senderIsPublic")?.let { it != 0L }, dao.converters.toImageUrls(text(c, "sender_imageUrls")),
            text(c, "sender_typeName"), number(c, "sender_externalWorkspaceMember")?.let { it != 0L },
        )
    }

    /** The attachments stored under each comment id (their channelId), in one query per page. */
    private fun attachments(commentIds: List<String>): Map<String, List<Attachment>> {
        // An empty page returns no attachments without running a query.
        if (commentIds.isEmpty()) return emptyMap()
        // One ? per id keeps the ids as bound values. For example, three comment ids give IN
        // (?,?,?).
        val sql = "SELECT * FROM attachment WHERE channelId IN (${commentIds.joinToString(",") { "?" }})"
        // acquire takes the argument count, so the pooled query holds exactly that many bindings,
        // which are numbered from 1.
        val attachmentQuery = RoomSQLiteQuery.acquire(sql, commentIds.size)
        commentIds.forEachIndexed { i, id -> attachmentQuery.bindString(i + 1, id) }
        val c = dao.database.query(attachmentQuery, null)
        return try {
            // Grouping by channelId, which holds the comment id here, maps each comment to its
            // attachments in cursor order.
            generateSequence {
                if (!c.moveToNext()) null else Attachment(
                    c.getString(c.getColumnIndexOrThrow("id")), text(c, "serverId"), text(c, "channelId"), text(c, "name"),
                    text(c, "originalMimeType"), text(c, "contentType"), number(c, "length"), number(c, "created"),
                    number(c, "modified"), text(c, "downloadUrl"), text(c, "localUri"), text(c, "fileId"), text(c, "storage"),
                    number(c, "storageAvailable")?.let { it != 0L }, text(c, "webViewLink"), number(c, "width"),
                    number(c, "height"), text(c, "displayName"), number(c, "orientation"),
                )
            }.toList().groupBy { it.channelId.orEmpty() }
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // reading a row throws.
            c.close()
            attachmentQuery.release()
        }
    }

    /**
     * Maps SQL NULL to null; a column missing from the cursor throws.
     */
    private fun text(c: Cursor, column: String): String? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }

    /** Any nonzero value reads as true, NULL as false. */
    private fun flag(c: Cursor, column: String): Boolean = number(c, column).let { it != null && it != 0L }

    /**
     * Like text, but reads a Long. Callers convert it as needed: sender_created stays a Long,
     * subCommentCount becomes an Int, and edited becomes a Boolean.
     */
    private fun number(c: Cursor, column: String): Long? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getLong(it) }
}
