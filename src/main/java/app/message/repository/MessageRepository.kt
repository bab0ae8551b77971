package app.message.repository

import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import entity.Contact
import app.timeline.tracking.Message
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.paging.toLiveData
import androidx.room.InvalidationTracker
import app.timeline.tracking.DeliveryStatus
import com.quaranix.messenger.android.io.model.NotificationTypes
import model.MessageItem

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

    /** The messages of [channelId], newest first, 20 a page; a change to the messages starts a new list. */
    fun pagedMessages(channelId: String): LiveData<PagedList<MessageItem>> = object : DataSource.Factory<Int, MessageItem>() {
        override fun create(): DataSource<Int, MessageItem> = MessagePages(channelId)
    }.toLiveData(pageSize = 20)

    private inner class MessagePages(private val channelId: String) : PositionalDataSource<MessageItem>() {
        private val observer = object : InvalidationTracker.Observer("message") {
            override fun onInvalidated(tables: Set<String>) {
                database.invalidationTracker.removeObserver(this)
                invalidate()
            }
        }

        init {
            database.invalidationTracker.addObserver(observer)
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<MessageItem>) {
            val total = database.query("SELECT COUNT(*) FROM message WHERE channelId = ?", arrayOf(channelId)).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            val start = computeInitialLoadPosition(params, total)
            callback.onResult(load(start, computeInitialLoadSize(params, start, total)), start, total)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<MessageItem>) =
            callback.onResult(load(params.startPosition, params.loadSize))

        private fun load(offset: Int, size: Int): List<MessageItem> =
            database.query("SELECT * FROM message WHERE channelId = ? ORDER BY created DESC LIMIT ? OFFSET ?", arrayOf<Any>(channelId, size, offset)).use { c ->
                generateSequence { if (c.moveToNext()) c else null }.map {
                    fun text(i: Int) = if (c.isNull(i)) null else c.getString(i)
                    MessageItem(Message(c.getString(0), text(1), text(2), text(3), text(4)?.let { NotificationTypes.getNotificationType(it) },
                        text(5), text(6), c.getLong(7), text(8), c.getLong(9), text(10)?.let { DeliveryStatus.valueOf(it) },
                        if (c.isNull(11)) null else c.getInt(11) != 0, c.getInt(12) != 0))
                }.toList()
            }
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
