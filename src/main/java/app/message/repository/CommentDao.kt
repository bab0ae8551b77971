/*
 * Stores, reads and deletes comments, their senders and their attachments in the
 * CoyoMemoryDatabase, and implements LikeCountUpdater by passing like counts to the comment DAO.
 * Incoming CommentResponse lists are mapped in saveComments and written by
 * insertCommentsAndAttachments inside one transaction. getComment maps a cursor row into a Comment
 * column by column, and most reads and writes here run on that same DAO. saveComment and
 * dropComment pair a lookup, the write and a count change in one transaction, so a target's stored
 * reply or comment count moves only when a comment actually appears or disappears. Each prepared
 * statement or query acquired here is released in a finally block.
 */
package app.message.repository

import android.os.CancellationSignal
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.toSender
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Comment
import app.timeline.tracking.CommentCounts as Sender
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import java.util.concurrent.Callable
import likes.LikeCountUpdater

class CommentDao(
    private val database: CoyoMemoryDatabase
): LikeCountUpdater {
    /**
     * Comes from senderDao(): insertCommentsAndAttachments writes the senders through it.
     */
    private val commentDao = database.senderDao()
    /**
     * The comment DAO; every query, prepared statement and converter in this class is taken from
     * it, and it is public so callers can reach it directly.
     */
    val lastCommentDao = database.commentDao()
    private val attachmentDao = database.attachmentDao()


    /**
     * Only saves. No existing comments are removed here. database.setTransactionSuccessful() is reached only if
     * saveComments returns normally, while database.endTransaction() runs in either case.
     */
    fun replaceComments(comments: List<CommentResponse>) {
        database.beginTransaction()
        try {
            // saveComments opens its own transaction here, nested inside this one, so its writes
            // commit or roll back together with this outer transaction.
            saveComments(comments)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }


    fun saveComments(commentResponses: List<CommentResponse>) {
        // All mapping happens before database.beginTransaction(), so a conversion that throws leaves nothing
        // written.
        val entityList = commentResponses.map { it.toComment() }

        // The map is keyed by comment id, so if two responses share an id, only the last one's
        // attachments are kept. A comment without attachments maps to an empty list. The inner
        // toAttachment call receives the owning comment's id.
        val attachments = commentResponses.associate {
            it.id to (it.attachments?.map { attachmentResponse -> attachmentResponse.toAttachment(it.id, attachmentResponse.id) } ?: emptyList())
        }
        // A comment without an author gets Sender.EMPTY, so there is one sender per comment, in
        // the same order.
        val senders = commentResponses.map { it.author?.toSender() ?: Sender.EMPTY }

        database.beginTransaction()
        try {
            insertCommentsAndAttachments(entityList, senders, attachments)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Writes senders first, then comments, then each comment's attachments. It opens no
     * transaction of its own, so callers such as saveComments must wrap it in one to keep the
     * three writes together.
     */
    fun insertCommentsAndAttachments(
        comments: List<Comment>,
        senders: List<Sender>,
        attachments: Map<String, List<Attachment>>
    ) {
        commentDao.insertAll(senders)
        lastCommentDao.insertAll(comments)
        // Each key's list is handed to insertAll, including empty lists.
        for (key in attachments.keys) {
            val attachmentList = attachments[key]
            if (attachmentList != null) {
                attachmentDao.insertAll(attachmentList)
            }
        }
    }

    /**
     * Returns whatever the comment DAO's updateLikeCount returns.
     */
    override fun updateLikeCount(id: String, likes: LikeCountResponse): Int {
        return lastCommentDao.updateLikeCount(id, likes)
    }

    /**
     * Returns the result of statement.executeUpdateDelete(), captured before db.setTransactionSuccessful(). db.endTransaction() and the release in the
     * outer finally still run after the return.
     */
    fun deleteByTargetId(targetId: String): Int {
        val dao = lastCommentDao
        val db = dao.database
        // Room's check that this blocking write is not made from inside a suspending (coroutine)
        // transaction.
        db.assertNotSuspendingTransaction()
        // A shared prepared statement: every acquire must be paired with a release, which the
        // outer finally guarantees.
        val deleteStatement = dao.deleteByTargetIdStatement
        val statement = deleteStatement.acquire()
        if (targetId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, targetId)
        }
        try {
            db.beginTransaction()
            try {
                val count = statement.executeUpdateDelete()
                db.setTransactionSuccessful()
                return count
            } finally {
                db.endTransaction()
            }
        } finally {
            // Runs even if db.beginTransaction() or the statement throws, so the statement is always handed back.
            deleteStatement.release(statement)
        }
    }

    /** Drops the stored comment [commentId] (none for an unknown id), as [dropComment] does. */
    fun remove(commentId: String) = dropComment(commentId)

    /**
     * Deletes the row only. Unlike dropComment, it leaves the target's reply or comment count
     * unchanged.
     */
    fun deleteComment(commentId: String) {
        val dao = lastCommentDao
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val deleteStatement = dao.deleteCommentStatement
        val statement = deleteStatement.acquire()
        if (commentId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, commentId)
        }
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            // Hands the shared statement back even if the transaction or the statement throws.
            deleteStatement.release(statement)
        }
    }

    /**
     * Reads only the first matching row and returns null when no row matches the id.
     */
    fun getComment(commentId: String): Comment? {
        val dao = lastCommentDao
        val converters = dao.converters
        val query = RoomSQLiteQuery.acquire("SELECT * FROM comment WHERE id = ?", 1)
        if (commentId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, commentId)
        }
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val cursor = dbQuery(db, query, false, null)
        try {
            // Column indexes are resolved by name before moving to a row, so a missing column
            // throws even when no comment matches.
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val targetIdIndex = getColumnIndexOrThrow(cursor, "targetId")
            val targetTypeNameIndex = getColumnIndexOrThrow(cursor, "targetTypeName")
            val senderIdIndex = getColumnIndexOrThrow(cursor, "senderId")
            val createdIndex = getColumnIndexOrThrow(cursor, "created")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "modified")
            val messageIndex = getColumnIndexOrThrow(cursor, "message")
            val editedIndex = getColumnIndexOrThrow(cursor, "edited")
            val removedIndex = getColumnIndexOrThrow(cursor, "removed")
            val isReportedIndex = getColumnIndexOrThrow(cursor, "isReported")
            val permissionsIndex = getColumnIndexOrThrow(cursor, "permissions")
            val subCommentCountIndex = getColumnIndexOrThrow(cursor, "subCommentCount")
            val likeCountResponseIndex = getColumnIndexOrThrow(cursor, "likeCountResponse")
            val subscriptionTokenIndex = getColumnIndexOrThrow(cursor, "subscriptionToken")
            val parentIdIndex = getColumnIndexOrThrow(cursor, "parentId")
            val subscribedIndex = getColumnIndexOrThrow(cursor, "subscribedForNotifications")
            val translatedMessageIndex = getColumnIndexOrThrow(cursor, "translatedMessage")
            val isTranslationDisplayedIndex = getColumnIndexOrThrow(cursor, "isTranslationDisplayed")
            val isTranslatableIndex = getColumnIndexOrThrow(cursor, "isTranslatable")
            var comment: Comment? = null
            if (cursor.moveToFirst()) {
                val id = cursor.getString(idIndex)
                val targetId = if (cursor.isNull(targetIdIndex)) null else cursor.getString(targetIdIndex)
                val targetTypeName = if (cursor.isNull(targetTypeNameIndex)) null else cursor.getString(targetTypeNameIndex)
                // valueOf throws if the stored name is not a TargetTypeEnum constant. This pairs
                // with countComments, which writes and matches by the enum's name.
                val targetType = if (targetTypeName != null) TargetTypeEnum.valueOf(targetTypeName) else null
                val senderId = if (cursor.isNull(senderIdIndex)) null else cursor.getString(senderIdIndex)
                val created = cursor.getLong(createdIndex)
                val modified = cursor.getLong(modifiedIndex)
                val message = if (cursor.isNull(messageIndex)) null else cursor.getString(messageIndex)
                // Edited is kept three-way: a NULL column stays null, 0 becomes false, and any
                // other value becomes true. isReported below follows the same rule.
                val editedValue = if (cursor.isNull(editedIndex)) null else cursor.getInt(editedIndex)
                val edited = if (editedValue == null) null else editedValue != 0
                // Removed, subscribed and the two translation flags are read as plain booleans
                // (non-zero means true), with no null case.
                val removed = cursor.getInt(removedIndex) != 0
                val reportedValue = if (cursor.isNull(isReportedIndex)) null else cursor.getInt(isReportedIndex)
                val isReported = if (reportedValue == null) null else reportedValue != 0
                // The stored text, or null, goes through the DAO's converters to rebuild the
                // permissions object. The like count below is rebuilt the same way.
                val permissions = converters.toPermissions(
                    if (cursor.isNull(permissionsIndex)) null else cursor.getString(permissionsIndex)
                )
                val subCommentCount = if (cursor.isNull(subCommentCountIndex)) null else cursor.getInt(subCommentCountIndex)
                val likeCount = converters.toLikeCountResponse(
                    if (cursor.isNull(likeCountResponseIndex)) null else cursor.getString(likeCountResponseIndex)
                )
                val subscriptionToken = if (cursor.isNull(subscriptionTokenIndex)) null else cursor.getString(subscriptionTokenIndex)
                val parentId = if (cursor.isNull(parentIdIndex)) null else cursor.getString(parentIdIndex)
                val subscribed = cursor.getInt(subscribedIndex) != 0
                val translatedMessage = if (cursor.isNull(translatedMessageIndex)) null else cursor.getString(translatedMessageIndex)
                val isTranslationDisplayed = cursor.getInt(isTranslationDisplayedIndex) != 0
                val isTranslatable = cursor.getInt(isTranslatableIndex) != 0
                // Positional arguments: their order must match the Comment constructor's parameter
                // order.
                comment = Comment(
                    id, targetId, targetType, senderId, created, modified, message, edited, removed, isReported,
                    permissions, subCommentCount, likeCount, subscriptionToken, parentId, subscribed,
                    translatedMessage, isTranslationDisplayed, isTranslatable
                )
            }
            return comment
        } finally {
            // Closes the cursor and calls query.release() even when a column conversion throws.
            cursor.close()
            query.release()
        }
    }

    /**
     * Counts the rows whose target id and stored type name both match.
     */
    fun countComments(targetId: String, targetType: TargetTypeEnum): Int {
        val dao = lastCommentDao
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM comment WHERE targetId = ? AND targetTypeName = ?", 2)
        if (targetId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, targetId)
        }
        // Binds the enum's name, the same form getComment parses back with valueOf.
        val targetTypeName = targetType.name
        if (targetTypeName == null) {
            query.bindNull(2)
        } else {
            query.bindString(2, targetTypeName)
        }
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val cursor = dbQuery(db, query, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * A suspending read. The callable runs on Room's query executor, not in a transaction, and the
     * cancellation signal lets a cancelled coroutine stop the query.
     */
    suspend fun getLikeCountResponse(id: String?): LikeCountResponse? {
        val dao = lastCommentDao
        val query = RoomSQLiteQuery.acquire("SELECT likeCountResponse FROM comment WHERE id = ?", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val signal = CancellationSignal()
        return CoroutinesRoom.execute(dao.database, false, signal, Callable {
            val cursor = dbQuery(dao.database, query, false, null)
            try {
                // Returns null both when no comment has the id and when its likeCountResponse
                // column is NULL, since the converter receives null in that case.
                if (cursor.moveToFirst()) {
                    dao.converters.toLikeCountResponse(if (cursor.isNull(0)) null else cursor.getString(0))
                } else {
                    null
                }
            } finally {
                cursor.close()
                // Released inside the callable, because the query is only used once the callable
                // runs on the executor.
                query.release()
            }
        })
    }

    /**
     * The text is bound to the first placeholder and the id to the second, matching the prepared
     * statement's parameter order.
     */
    fun updateTranslatedMessage(id: String, messageTranslated: String) {
        val dao = lastCommentDao
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val updateStatement = dao.updateTranslatedMessageStatement
        val statement = updateStatement.acquire()
        if (messageTranslated == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, messageTranslated)
        }
        if (id == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, id)
        }
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            updateStatement.release(statement)
        }
    }

    fun setTranslationDisplayed(id: String, isDisplayed: Boolean) {
        val dao = lastCommentDao
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val updateStatement = dao.updateTranslationDisplayedStatement
        val statement = updateStatement.acquire()
        // Stored as 1 or 0, which getComment reads back as a boolean by testing for non-zero.
        statement.bindLong(1, if (isDisplayed) 1L else 0L)
        if (id == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, id)
        }
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            updateStatement.release(statement)
        }
    }

    /** The stored comment [id], followed as it changes; null while there is none. */
    fun observeComment(id: String): LiveData<Comment?> =
        database.invalidationTracker.createLiveData(arrayOf("comment"), false) { getComment(id) }

    /**
     * Stores [comment] (posted here or announced on the socket, which also announces one's own); one that was not stored
     * yet raises its target's stored count, as the server's (a reply its comment's reply count, a comment on a timeline
     * item the item's comment count), so whichever path comes first counts it once.
     */
    fun saveComment(comment: CommentResponse) = database.runInTransaction {
        // Checked before saving, because once saveComments has run the row always exists. Example:
        // the socket delivers comment c1 first, so isNew is true and the target count goes up by
        // 1. The post's own response with c1 then finds it stored and leaves the count as it is.
        val isNew = getComment(comment.id) == null
        saveComments(listOf(comment))
        // The raw type value is mapped with fromValue. A null type, an unmatched value or a null
        // targetId changes no count.
        if (isNew) comment.targetId?.let { count(comment.targetType?.let(TargetTypeEnum::fromValue), it, 1) }
    }

    /** Drops the stored comment [commentId] (deleted here or on the socket); a stored one lowers its target's count. */
    fun dropComment(commentId: String) = database.runInTransaction {
        // The comment is read before it is deleted, since its target id and type are gone
        // afterwards. An unknown id changes no count, and the delete then removes nothing.
        getComment(commentId)?.let { comment -> comment.targetId?.let { count(comment.targetTypeName, it, -1) } }
        deleteComment(commentId)
    }

    /**
     * Adjusts the stored count of the target by the signed amount and never lets it drop below 0.
     */
    private fun count(targetType: TargetTypeEnum?, targetId: String, by: Int) = when (targetType) {
        // The parent comment is rewritten as a copy with its reply count adjusted. For example, a
        // null count plus 1 becomes 1, and 0 minus 1 stays 0. If the parent is not stored, nothing
        // is written.
        TargetTypeEnum.COMMENT -> getComment(targetId)
            ?.let { lastCommentDao.insertAll(listOf(it.copy(subCommentCount = maxOf(0, (it.subCommentCount ?: 0) + by)))) }
        // The same clamp done in SQL on timelineItems: a NULL count is treated as 0. If no item
        // has this id, the update changes no row. Other target types keep their counts unchanged.
        TargetTypeEnum.TIMELINE_ITEM -> database.openHelper.writableDatabase.execSQL(
            "UPDATE timelineItems SET commentCount = MAX(0, COALESCE(commentCount, 0) + ?) WHERE id = ?", arrayOf<Any>(by, targetId))
        else -> Unit
    }
}
