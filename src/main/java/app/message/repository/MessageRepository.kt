package app.message.repository

import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import entity.Contact
import app.timeline.tracking.Message
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PagedList
import android.database.Cursor
import androidx.paging.toLiveData
import androidx.room.RoomSQLiteQuery
import androidx.room.paging.LimitOffsetDataSource
import app.timeline.tracking.DeliveryStatus
import com.quaranix.messenger.android.io.model.NotificationTypes
import model.MessageItem

/** The stored messages with their senders and attachments. */
class MessageRepository(private val database: CoyoDatabase) {
    val messageDao = database.messageDao()
    val channelDao = database.channelDao()
    private val contactDao = database.contactDao()
    private val attachmentDao = database.attachmentDao()

    /** Stores the senders not yet stored, then each message with its attachments, in one transaction; returns the messages. */
    fun saveMessages(contacts: List<Contact>, messagesWithAttachments: Map<Message, List<Attachment>>): List<Message> {
        database.runInTransaction {
            // A sender already stored keeps its row (the message carries only part of a colleague), as the chats sync stores senders.
            contacts.filter { it != Contact.EMPTY }.forEach { contactDao.insertContact(it) }
            messageDao.upsertAll(messagesWithAttachments.keys.toList())
            attachmentDao.upsertAll(messagesWithAttachments.values.flatten())
            // Each message keeps which attachments it carries.
            messagesWithAttachments.forEach { (message, attachments) ->
                attachments.forEach { database.openHelper.writableDatabase.execSQL(
                    "INSERT OR REPLACE INTO message_attachment (messageId, attachmentId) VALUES (?, ?)", arrayOf(message.id, it.id)) }
            }
            // A message its sender deleted (as the socket brings it) takes its files off the channel's files, as deleteMessage does.
            messagesWithAttachments.keys.filter { it.deleted }.forEach { deleteFilesOf(it.id) }
        }
        return messagesWithAttachments.keys.toList()
    }

    /** Stores the messages (their senders and attachments written apart); returns them. */
    fun saveMessages(messages: List<Message>): List<Message> {
        messageDao.upsertAll(messages)
        return messages
    }

    /** The messages of [channelId], those still unsent (no server id) first, then newest first (as the first commit's chat query), 20 a page; a change to the messages starts a new list. */
    fun pagedMessages(channelId: String): LiveData<PagedList<MessageItem>> = object : DataSource.Factory<Int, MessageItem>() {
        override fun create(): DataSource<Int, MessageItem> = MessagePages(channelId)
    }.toLiveData(pageSize = 20)

    private inner class MessagePages(channelId: String) : LimitOffsetDataSource<MessageItem>(database,
        RoomSQLiteQuery.acquire("SELECT * FROM message WHERE channelId = ? ORDER BY serverId IS NULL DESC, created DESC", 1).apply { bindString(1, channelId) },
        false, true, "message", "message_attachment", "attachment") {
        override fun convertRows(c: Cursor): List<MessageItem> =
            generateSequence { if (c.moveToNext()) c else null }.map {
                messageAt(c)
            }.toList().map { MessageItem(it, if (it.hasAttachments == true) firstAttachment(it.id) else Attachment.EMPTY) }
    }

    /** The first stored attachment of the message [messageId], or [Attachment.EMPTY]. */
    private fun firstAttachment(messageId: String): Attachment = database.query(
        "SELECT attachment.* FROM attachment JOIN message_attachment ON (attachment.id = message_attachment.attachmentId) WHERE message_attachment.messageId = ? LIMIT 1",
        arrayOf(messageId)).use { attachmentDao.rows(it).firstOrNull() } ?: Attachment.EMPTY

    /** The message at the cursor's row of `SELECT * FROM message`. */
    private fun messageAt(c: Cursor): Message {
        fun text(i: Int) = if (c.isNull(i)) null else c.getString(i)
        return Message(c.getString(0), text(1), text(2), text(3), text(4)?.let { NotificationTypes.getNotificationType(it) },
            text(5), text(6), c.getLong(7), text(8), c.getLong(9), text(10)?.let { DeliveryStatus.valueOf(it) },
            if (c.isNull(11)) null else c.getInt(11) != 0, c.getInt(12) != 0)
    }

    /** The user's messages still waiting to be sent (no server id, SENDING), oldest first. */
    fun unsentMessages(): List<Message> =
        database.query("SELECT * FROM message WHERE serverId IS NULL AND syncingState = ? ORDER BY created", arrayOf(DeliveryStatus.SENDING.name))
            .use { c -> generateSequence { if (c.moveToNext()) messageAt(c) else null }.toList() }

    /** The stored message [id], or null. */
    fun message(id: String): Message? = database.query("SELECT * FROM message WHERE id = ?", arrayOf(id))
        .use { c -> if (c.moveToNext()) messageAt(c) else null }

    /** Removes the message [id] with its attachments (the channel's files list them) and their links, in one transaction (the list follows). */
    fun deleteMessage(id: String) = database.runInTransaction {
        deleteFilesOf(id)
        database.openHelper.writableDatabase.execSQL("DELETE FROM message_attachment WHERE messageId = ?", arrayOf(id))
        database.openHelper.writableDatabase.execSQL("DELETE FROM message WHERE id = ?", arrayOf(id))
    }

    /** Removes the attachments the message [messageId] carries (the channel's files list them). */
    private fun deleteFilesOf(messageId: String) = database.openHelper.writableDatabase.execSQL(
        "DELETE FROM attachment WHERE id IN (SELECT attachmentId FROM message_attachment WHERE messageId = ?)", arrayOf(messageId))

    /** Marks the message [id] waiting again, so the app's sender posts it anew. */
    fun resend(id: String) = message(id)?.let { saveMessages(listOf(it.copy(syncingState = DeliveryStatus.SENDING))) }

    fun deleteChannelMessages(channelId: String) {
        val statement = messageDao.deleteByChannelStatement.acquire()
        statement.bindString(1, channelId)
        try {
            database.runInTransaction { statement.executeUpdateDelete() }
        } finally {
            messageDao.deleteByChannelStatement.release(statement)
        }
    }

    /** The messages not yet on the server (serverId null) live in the same table, so their store is [messageDao]. */
    val localMessageDao get() = messageDao
}
