package app.message.repository

import android.os.CancellationSignal
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Comment
import entity.Sender
import java.util.concurrent.Callable
import likes.LikeCountUpdater

/**
 * Reads and writes comments, their senders and their attachments in the in-memory database. It
 * also serves like-count updates for comments through LikeCountUpdater.
 */
class CommentDao(
    private val database: CoyoMemoryDatabase
): LikeCountUpdater {
    private val commentDao = database.senderDao()
    private val lastCommentDao = database.commentDao()
    private val attachmentDao = database.attachmentDao()


    /**
     * Only saves. No existing comments are removed here. database.r() is reached only if
     * saveComments returns normally, while database.m() runs in either case.
     */
    fun replaceComments(comments: List<CommentResponse>) {
        database.c()
        try {
            saveComments(comments)
            database.r()
        } finally {
            database.m()
        }
    }


    fun saveComments(commentResponses: List<CommentResponse>) {
        // All mapping happens before database.c(), so a conversion that throws leaves nothing
        // written.
        val entityList = commentResponses.map { it.toComment() }

        // Attachments are keyed by comment id, and a comment without attachments maps to an empty
        // list. If two responses share an id, associate keeps only the last one's list.
        val attachments = commentResponses.associate {
            it.id to (it.attachments?.map { attachmentResponse -> attachmentResponse.toAttachment(it.id, attachmentResponse.id) } ?: emptyList())
        }
        // A null author becomes Sender.EMPTY, so this list keeps the same length and order as the
        // comments.
        val senders = commentResponses.map { it.author?.toSender() ?: Sender.EMPTY }

        database.c()
        try {
            insertCommentsAndAttachments(entityList, senders, attachments)
            database.r()
        } finally {
            database.m()
        }
    }

    fun insertCommentsAndAttachments(
        comments: List<Comment>,
        senders: List<Sender>,
        attachments: Map<String, List<Attachment>>
    ) {
        // Senders are written first, then comments, then the attachments of every key.
        commentDao.insertAll(senders)
        lastCommentDao.insertAll(comments)
        for (key in attachments.keys) {
            val attachmentList = attachments[key]
            if (attachmentList != null) {
                attachmentDao.insertAll(attachmentList)
            }
        }
    }

    override fun updateLikeCount(id: String, likes: LikeCountResponse): Int {
        return lastCommentDao.updateLikeCount(id, likes)
    }

    /**
     * Returns the result of statement.t(), captured before db.r(). db.m() and the release in the
     * outer finally still run after the return.
     */
    fun deleteByTargetId(targetId: String): Int {
        val dao = lastCommentDao
        val db = dao.database
        db.b()
        val deleteStatement = dao.deleteByTargetIdStatement
        val statement = deleteStatement.c()
        if (targetId == null) {
            statement.Z(1)
        } else {
            statement.o(1, targetId)
        }
        try {
            db.c()
            try {
                val count = statement.t()
                db.r()
                return count
            } finally {
                db.m()
            }
        } finally {
            // Runs even if db.c() or the statement throws, so the statement is always handed back.
            deleteStatement.f(statement)
        }
    }

    fun deleteComment(commentId: String) {
        val dao = lastCommentDao
        val db = dao.database
        db.b()
        val deleteStatement = dao.deleteCommentStatement
        val statement = deleteStatement.c()
        if (commentId == null) {
            statement.Z(1)
        } else {
            statement.o(1, commentId)
        }
        try {
            db.c()
            try {
                statement.t()
                db.r()
            } finally {
                db.m()
            }
        } finally {
            deleteStatement.f(statement)
        }
    }

    /**
     * Returns null when no comment has this id. Otherwise only the first row is read, with column
     * indices looked up by name before any value is read.
     */
    fun getComment(commentId: String): Comment? {
        val dao = lastCommentDao
        val converters = dao.converters
        val query = oj.l_2.U(1, "SELECT * FROM comment WHERE id = ?")
        if (commentId == null) {
            query.Z(1)
        } else {
            query.o(1, commentId)
        }
        val db = dao.database
        db.b()
        val cursor = oj.c0_2.P(db, query, false)
        try {
            val idIndex = n4.a_2.C(cursor, "id")
            val targetIdIndex = n4.a_2.C(cursor, "targetId")
            val targetTypeNameIndex = n4.a_2.C(cursor, "targetTypeName")
            val senderIdIndex = n4.a_2.C(cursor, "senderId")
            val createdIndex = n4.a_2.C(cursor, "created")
            val modifiedIndex = n4.a_2.C(cursor, "modified")
            val messageIndex = n4.a_2.C(cursor, "message")
            val editedIndex = n4.a_2.C(cursor, "edited")
            val removedIndex = n4.a_2.C(cursor, "removed")
            val isReportedIndex = n4.a_2.C(cursor, "isReported")
            val permissionsIndex = n4.a_2.C(cursor, "permissions")
            val subCommentCountIndex = n4.a_2.C(cursor, "subCommentCount")
            val likeCountResponseIndex = n4.a_2.C(cursor, "likeCountResponse")
            val subscriptionTokenIndex = n4.a_2.C(cursor, "subscriptionToken")
            val parentIdIndex = n4.a_2.C(cursor, "parentId")
            val subscribedIndex = n4.a_2.C(cursor, "subscribedForNotifications")
            val translatedMessageIndex = n4.a_2.C(cursor, "translatedMessage")
            val isTranslationDisplayedIndex = n4.a_2.C(cursor, "isTranslationDisplayed")
            val isTranslatableIndex = n4.a_2.C(cursor, "isTranslatable")
            var comment: Comment? = null
            if (cursor.moveToFirst()) {
                val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                val targetId = if (cursor.isNull(targetIdIndex)) null else cursor.getString(targetIdIndex)
                val targetTypeName = if (cursor.isNull(targetTypeNameIndex)) null else cursor.getString(targetTypeNameIndex)
                // A stored name that is not a TargetTypeEnum constant makes valueOf throw
                // IllegalArgumentException.
                val targetType = if (targetTypeName != null) TargetTypeEnum.valueOf(targetTypeName) else null
                val senderId = if (cursor.isNull(senderIdIndex)) null else cursor.getString(senderIdIndex)
                // created and modified are read without a null check, unlike the nullable columns.
                val created = cursor.getLong(createdIndex)
                val modified = cursor.getLong(modifiedIndex)
                val message = if (cursor.isNull(messageIndex)) null else cursor.getString(messageIndex)
                val editedValue = if (cursor.isNull(editedIndex)) null else cursor.getInt(editedIndex)
                // edited and isReported stay three-valued: SQL NULL gives null, 0 gives false, and
                // any other integer gives true.
                val edited = if (editedValue == null) null else editedValue != 0
                val removed = cursor.getInt(removedIndex) != 0
                val reportedValue = if (cursor.isNull(isReportedIndex)) null else cursor.getInt(isReportedIndex)
                val isReported = if (reportedValue == null) null else reportedValue != 0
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
                comment = Comment(
                    id, targetId, targetType, senderId, created, modified, message, edited, removed, isReported,
                    permissions, subCommentCount, likeCount, subscriptionToken, parentId, subscribed,
                    translatedMessage, isTranslationDisplayed, isTranslatable
                )
            }
            return comment
        } finally {
            // Closes the cursor and calls query.t0() even when a column conversion throws.
            cursor.close()
            query.t0()
        }
    }

    /**
     * Matches the target type by its enum name, the same string getComment turns back into a
     * TargetTypeEnum with valueOf.
     */
    fun countComments(targetId: String, targetType: TargetTypeEnum): Int {
        val dao = lastCommentDao
        val query = oj.l_2.U(2, "SELECT COUNT(*) FROM comment WHERE targetId = ? AND targetTypeName = ?")
        if (targetId == null) {
            query.Z(1)
        } else {
            query.o(1, targetId)
        }
        val targetTypeName = targetType.name
        if (targetTypeName == null) {
            query.Z(2)
        } else {
            query.o(2, targetTypeName)
        }
        val db = dao.database
        db.b()
        val cursor = oj.c0_2.P(db, query, false)
        try {
            // COUNT(*) yields a single row, and the 0 fallback covers an empty cursor.
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.t0()
        }
    }

    /**
     * A null id is bound as NULL. In SQL, "id = NULL" never matches, so that call finds no row and
     * returns null. A fresh CancellationSignal is created for each call.
     */
    suspend fun getLikeCountResponse(id: String?): LikeCountResponse? {
        val dao = lastCommentDao
        val query = oj.l_2.U(1, "SELECT likeCountResponse FROM comment WHERE id = ?")
        if (id == null) {
            query.Z(1)
        } else {
            query.o(1, id)
        }
        val signal = CancellationSignal()
        return ul.b_2.i(dao.database, false, signal, Callable {
            val cursor = oj.c0_2.P(dao.database, query, false)
            try {
                if (cursor.moveToFirst()) {
                    dao.converters.toLikeCountResponse(if (cursor.isNull(0)) null else cursor.getString(0))
                } else {
                    null
                }
            } finally {
                cursor.close()
                query.t0()
            }
        })
    }

    fun updateTranslatedMessage(id: String, messageTranslated: String) {
        val dao = lastCommentDao
        val db = dao.database
        db.b()
        val updateStatement = dao.updateTranslatedMessageStatement
        val statement = updateStatement.c()
        // The translated text is bound at position 1 and the id at position 2.
        if (messageTranslated == null) {
            statement.Z(1)
        } else {
            statement.o(1, messageTranslated)
        }
        if (id == null) {
            statement.Z(2)
        } else {
            statement.o(2, id)
        }
        try {
            db.c()
            try {
                statement.t()
                db.r()
            } finally {
                db.m()
            }
        } finally {
            updateStatement.f(statement)
        }
    }

    fun setTranslationDisplayed(id: String, isDisplayed: Boolean) {
        val dao = lastCommentDao
        val db = dao.database
        db.b()
        val updateStatement = dao.updateTranslationDisplayedStatement
        val statement = updateStatement.c()
        // The flag is stored as 1L or 0L. getComment reads any nonzero value back as true.
        statement.F(1, if (isDisplayed) 1L else 0L)
        if (id == null) {
            statement.Z(2)
        } else {
            statement.o(2, id)
        }
        try {
            db.c()
            try {
                statement.t()
                db.r()
            } finally {
                db.m()
            }
        } finally {
            updateStatement.f(statement)
        }
    }
}
