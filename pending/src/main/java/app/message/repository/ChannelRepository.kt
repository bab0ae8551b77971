package app.message.repository

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import app.timeline.tracking.CacheRecord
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

    val syncMarkers: SyncMarkers
        get() = syncMarkerDaoFactory.getSyncMarkers("channel-sync-marker-min", "channel-sync-marker-max")

    /**
     * Emits the draft for one channel. At most one row is read because of LIMIT 1, and a channel
     * without a draft yields null.
     */
    fun observeDraft(channelId: String): mq.h_2<*> {
        val draftDao = channelDraftDao
        val query = oj.l_2.U(1, "SELECT * FROM channel_draft WHERE channelId = ? LIMIT 1")
        if (channelId == null) {
            query.Z(1)
        } else {
            query.o(1, channelId)
        }
        val drafts = f9.p0_2.a(draftDao.database, arrayOf("channel_draft"), Callable {
            val cursor = oj.c0_2.P(draftDao.database, query, false)
            try {
                if (cursor.moveToFirst()) {
                    Draft(
                        cursor.getString(n4.a_2.C(cursor, "channelId")),
                        cursor.getString(n4.a_2.C(cursor, "draft"))
                    )
                } else {
                    null
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a column throws.
                cursor.close()
            }
        })
        return ar.k0_2(drafts, { draft: Draft -> draft.draft }, 0)
    }

    fun deleteChannel(channelId: String) {
        val dao = channelDao2
        val db = dao.database
        db.b()
        val deleteStatement = dao.deleteChannelStatement
        val statement = deleteStatement.c()
        if (channelId == null) {
            statement.Z(1)
        } else {
            statement.o(1, channelId)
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
     * Returns one entity per response, in input order. Each last message is saved before its
     * channel because the entity stores that saved message's id. Stored members are then replaced
     * wholesale, so anyone missing from the response does not remain.
     */
    fun saveChannels(channelResponses: List<ChannelResponse>): List<Channel> {
        return channelResponses.map { channelResponse ->
            val lastMessage = channelResponse.lastMessage
                ?.also {
                    // The contact of the last message is written, and its messaging permission
                    // updated, before the message itself is saved.
                    val contactResponse = it.contactResponse
                    if (contactResponse != null) {
                        channelAttachmentDao.insertContact(contactResponse.toContact())
                        channelAttachmentDao.updateMessagingPermission(contactResponse.id, contactResponse.hasMessagingPermission)
                    }
                }
                ?.let { messageResponse -> messageResponse.toMessage() }
                ?.let { message -> messageRepository.saveMessages(listOf(message))[0] }

            // The channel is built relative to the user id held in shared preferences.
            val channel = channelResponse.toChannel(sharedPrefsStorage.getUserId())
            val entity = Channel(
                channel.id,
                channel.type,
                channel.name,
                channel.created,
                channel.updated ?: 0L,
                lastMessage?.id,
                channel.members,
                channel.isMuted,
                channel.isArchived
            )

            val id = (channelDao2.insert(entity) as Channel).toString()

            // Removes the stored members before the current ones are inserted
            val memberDao = channelMemberDao
            val db = memberDao.database
            db.b()
            val deleteStatement = memberDao.deleteMembersStatement
            val statement = deleteStatement.c()
            if (id == null) {
                statement.Z(1)
            } else {
                statement.o(1, id)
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

            // When members is null, the stored members were already removed above and none are
            // added back. For each member, the contact is written before the membership and unread
            // rows.
            channelResponse.members?.run {
                forEach { user ->
                    val contactResponse = user.contact
                    channelAttachmentDao.insertContact(contactResponse.toContact())
                    channelAttachmentDao.updateMessagingPermission(contactResponse.id, contactResponse.hasMessagingPermission)
                    channelMemberDao.insert(
                        CacheRecord(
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
        }.toList()
    }

    fun saveDraft(draft: String, channelId: String) {
        // Draft takes the channel id first and the text second, the reverse of this method's
        // parameters.
        channelDraftDao.insert(Draft(channelId, draft))
    }
}
