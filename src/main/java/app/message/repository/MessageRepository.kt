package app.message.repository

import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import entity.Contact
import app.timeline.tracking.Message

/** The stored messages with their senders and attachments. */
class MessageRepository(private val database: CoyoDatabase) {
    val messageDao = database.messageDao()
    val channelDao = database.channelDao()
    private val contactDao = database.contactDao()
    private val attachmentDao = database.attachmentDao()

    /** Stores the senders, then each message with its attachments, in one transaction; returns the messages. */
    fun saveMessages(contacts: List<Contact>, messagesWithAttachments: Map<Message, List<Attachment>>): List<Message> {
        database.runInTransaction {
            contactDao.upsertAll(contacts.filter { it != Contact.EMPTY })
            messageDao.upsertAll(messagesWithAttachments.keys.toList())
            attachmentDao.upsertAll(messagesWithAttachments.values.flatten())
        }
        return messagesWithAttachments.keys.toList()
    }

    /** Stores the messages (their senders and attachments written apart); returns them. */
    fun saveMessages(messages: List<Message>): List<Message> {
        messageDao.upsertAll(messages)
        return messages
    }

    fun deleteChannelMessages(channelId: String) {
        val statement = messageDao.deleteByChannelStatement.acquire()
        statement.bindString(1, channelId)
        try {
            database.runInTransaction { statement.executeUpdateDelete() }
        } finally {
            messageDao.deleteByChannelStatement.release(statement)
        }
    }
}
