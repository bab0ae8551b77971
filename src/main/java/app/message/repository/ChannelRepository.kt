package app.message.repository

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import app.timeline.tracking.ChannelMember
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import entity.Channel
import entity.Draft
import entity.UnreadCount
import java.util.concurrent.Callable
import app.prefs.shared.SharedPrefsStorage
import sync.SyncMarkerDaoFactory
import sync.SyncMarkers

/**
 * Persists channels received from the server together with their last message, member contacts,
 * membership rows and unread counts. It also reads and writes per-channel drafts.
 */
class ChannelRepository(
    database: CoyoDatabase,
    private val syncMarkerDaoFactory: SyncMarkerDaoFactory,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val messageRepository: MessageRepository) {

    private val channelDao = database.channelDao()
    private val channelMemberDao = database.channelMemberDao()
    private val channelSyncDao = database.channelSyncDao()
    private val channelDao2 = database.channelEntityDao()
    private val channelDraftDao = database.channelDraftDao()
    private val channelAttachmentDao = database.contactDao()

    init {
        // The DAO is requested but not kept
        database.lastMessageDao()
    }

    private val channelUnreadDao = database.unreadCountDao()

    /** The unread counts of the channels. */
    val dao: app.persistence.dao.UnreadCountDao get() = channelUnreadDao

    val syncMarkers: SyncMarkers
        get() = syncMarkerDaoFactory.getSyncMarkers("channel-sync-marker-min", "channel-sync-marker-max")

    /**
     * Emits the draft for one channel. At most one row is read because of LIMIT 1, and a channel
     * without a draft yields null.
     */
    fun observeDraft(channelId: String): Flowable<*> {
        val draftDao = channelDraftDao
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channel_draft WHERE channelId = ? LIMIT 1", 1)
        if (channelId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, channelId)
        }
        val drafts = RxRoom.createFlowable(draftDao.database, "channel_draft").observeOn(Schedulers.from(draftDao.database.queryExecutor)).flatMapMaybe { Maybe.fromCallable(Callable<Draft> {
            val cursor = query(draftDao.database, query, false, null)
            try {
                if (cursor.moveToFirst()) {
                    Draft(
                        cursor.getString(getColumnIndexOrThrow(cursor, "channelId")),
                        cursor.getString(getColumnIndexOrThrow(cursor, "draft"))
                    )
                } else {
                    null
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a column throws.
                cursor.close()
            }
        }) }
        return drafts.map { draft: Draft -> draft.draft }
    }

    fun deleteChannel(channelId: String) {
        val dao = channelDao2
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val deleteStatement = dao.deleteChannelStatement
        val statement = deleteStatement.acquire()
        if (channelId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, channelId)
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
            deleteStatement.release(statement)
        }
    }

    /**
     * Returns one entity per response, in input order. Each last message is saved before its
     * channel because the entity stores that saved message's id. Stored members are then replaced
     * wholesale, so anyone missing from the response does not remain.
     * All in one transaction: an open chat never reads its channel between the removal and the new members.
     */
    fun saveChannels(channelResponses: List<ChannelResponse>): List<Channel> {
        return channelMemberDao.database.runInTransaction(Callable { channelResponses.map { channelResponse ->
            val lastMessage = channelResponse.lastMessage
                ?.also {
                    // The contact of the last message is written, and its messaging permission
                    // updated, before the message itself is saved.
                    val contactResponse = it.contactResponse
                    if (contactResponse != null) {
                        channelAttachmentDao.insertContact(contactResponse.toContact())
                        channelAttachmentDao.updateMessagingPermission(contactResponse.id, contactResponse.hasMessagingPermission)
                    }
                    // Its files too, as the socket stores a message: the chat shows a voice message that came while away as one.
                    it.attachmentResponse?.let { files -> messageRepository.saveMessages(emptyList(), mapOf(it.toMessage() to files.map { file -> file.toAttachment(it.channelId) })) }
                }
                ?.let { messageResponse -> messageResponse.toMessage() }
                ?.let { message -> messageRepository.saveMessages(listOf(message))[0] }

            // The channel is built relative to the user id held in shared preferences.
            val channel = channelResponse.toChannel(sharedPrefsStorage.getUserId())
            val entity = Channel(
                channel.id,
                channel.type,
                channel.name,
                channel.updated,
                channel.updatedId ?: 0L,
                lastMessage?.id,
                channel.admins,
                channel.deleted,
                channel.muted
            )

            val id = (channelDao2.upsert(entity) as Channel).id

            // Removes the stored members before the current ones are inserted
            val memberDao = channelMemberDao
            val db = memberDao.database
            db.assertNotSuspendingTransaction()
            val deleteStatement = memberDao.deleteMembersStatement
            val statement = deleteStatement.acquire()
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, id)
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
                deleteStatement.release(statement)
            }

            // When members is null, the stored members were already removed above and none are
            // added back. For each member, the contact is written before the membership and unread
            // rows.
            channelResponse.members?.run {
                forEach { user ->
                    val contactResponse = user.contact
                    channelAttachmentDao.insertContact(contactResponse.toContact())
                    channelAttachmentDao.updateMessagingPermission(contactResponse.id, contactResponse.hasMessagingPermission)
                    channelMemberDao.insert(
                        ChannelMember(
                            channelResponse.id,
                            contactResponse.id,
                            user.isAdmin,
                            user.isMuted
                        )
                    )
                    // One unread count is kept per channel and contact pair.
                    channelUnreadDao.insert(
                        UnreadCount(user.unreadCount, channelResponse.id, contactResponse.id)
                    )
                }
            }
            entity
        }.toList() })
    }

    /**
     * The membership of [contactId] in [channelId] as it changes, archived once it is no longer
     * active; nothing is emitted while there is none.
     */
    fun observeChannelMembership(channelId: String, contactId: String): io.reactivex.rxjava3.core.Observable<ChannelMember> =
        io.reactivex.rxjava3.core.Observable.fromPublisher(RxRoom.createFlowable(channelMemberDao.database, arrayOf("channel_contact"), Callable<ChannelMember> {
            channelMemberDao.database.query("SELECT * FROM channel_contact WHERE channelId = ? AND contactId = ? LIMIT 1", arrayOf(channelId, contactId)).use { c ->
                if (!c.moveToFirst()) null else ChannelMember(channelId, contactId, c.getInt(c.getColumnIndexOrThrow("admin")) != 0,
                    c.getInt(c.getColumnIndexOrThrow("muted")) != 0, c.getInt(c.getColumnIndexOrThrow("active")) == 0)
            }
        }))

    /** The stored channel [channelId] as it changes. */
    fun observeChannel(channelId: String) = io.reactivex.rxjava3.core.Observable.fromPublisher(channelDao.observeChannel(channelId))

    fun saveDraft(draft: String, channelId: String) {
        // Draft takes the channel id first and the text second, the reverse of this method's
        // parameters.
        channelDraftDao.insert(Draft(channelId, draft))
    }

    /**
     * The channel [channelId] with the contacts of its members and its pin, as stored; each change
     * to the channel, its members, their contacts or the pins reads them again. Nothing while the
     * channel is not stored.
     */
    fun observeChannelWithContacts(channelId: String): Flowable<chat.channel.ChannelWithContactsModel> =
        Flowable.combineLatest(channelDao.observeChannel(channelId),
            RxRoom.createFlowable(channelMemberDao.database, arrayOf("channel_contact", "contact", "channel_pin"), Callable<Pair<List<app.timeline.tracking.CommunityFile>, List<app.timeline.tracking.ChannelPin>>> {
                val database = channelMemberDao.database
                database.query("SELECT contact.* FROM contact JOIN channel_contact ON contact.id = channel_contact.contactId WHERE channel_contact.channelId = ?",
                    arrayOf(channelId)).use { c -> generateSequence { if (c.moveToNext()) app.persistence.dao.ContactDao.readContact(c, "") else null }.toList() } to
                    database.query("SELECT pinned FROM channel_pin WHERE channelId = ?", arrayOf(channelId))
                        .use { c -> if (c.moveToFirst()) listOf(app.timeline.tracking.ChannelPin(channelId, c.getLong(0))) else emptyList() }
            })) { channel, (contacts, pins) -> chat.channel.ChannelWithContactsModel(channel, contacts, pins.firstOrNull()) }

    /** The unread messages of [channelId] for [contactId]; 0 when none is stored. */
    fun unreadCount(channelId: String, contactId: String): Int =
        channelMemberDao.database.query("SELECT count FROM unread_message_count WHERE channelId = ? AND contactId = ?", arrayOf(channelId, contactId))
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** Pins [channelId] ([pinned]: to the top of the channel list, from now) or unpins it. */
    fun setPinned(channelId: String, pinned: Boolean) {
        val database = channelMemberDao.database
        database.runInTransaction {
            val db = database.openHelper.writableDatabase
            if (pinned) db.execSQL("INSERT OR REPLACE INTO channel_pin (channelId, pinned) VALUES (?, ?)", arrayOf<Any>(channelId, System.currentTimeMillis()))
            else app.persistence.dao.ChannelPinWriter(database, 0).handle(app.timeline.tracking.ChannelPin(channelId, 0L))
        }
    }

    /** Gives [channelId] a draft row (empty) when it has none; a stored draft stays as it is. */
    fun keepDraft(channelId: String) {
        channelDraftDao.database.openHelper.writableDatabase
            .execSQL("INSERT OR IGNORE INTO channel_draft (channelId, draft) VALUES (?, '')", arrayOf<Any>(channelId))
    }

    /**
     * Sends [text] to [channelId] as the chat box sends a text: stored as the user's unsent message (SENDING, no
     * server id), which the app's sender then posts.
     */
    fun sendText(text: String, channelId: String) {
        messageRepository.saveMessages(listOf(app.timeline.tracking.Message.unsentText(channelId, text, sharedPrefsStorage.getUserId())))
    }
}
