package paging

import android.database.Cursor
import androidx.paging.DataSource
import androidx.room.paging.LimitOffsetDataSource
import androidx.sqlite.db.SupportSQLiteQuery
import app.persistence.dao.ChannelDao
import app.persistence.dao.ContactDao
import app.prefs.shared.Converters
import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.DeliveryStatus
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress
import chat.channel.ChannelListItemModelRoom
import com.quaranix.messenger.android.io.model.NotificationTypes

/**
 * The rows of a channel-list query (kind 3: columns `channel_*`, `message_*`, `contact_*`,
 * `unread_message_count_*`, `message_contact_*` and `channel_pin_*`, every part but the channel
 * LEFT JOINed), read page by page; a page source is invalidated when any of those tables changes.
 */
class ColleagueDataSourceFactory(
    private val dao: ChannelDao,
    private val query: SupportSQLiteQuery,
    private val kind: Int,
) : DataSource.Factory<Int, ChannelListItemModelRoom>() {

    override fun create(): DataSource<Int, ChannelListItemModelRoom> =
        object : LimitOffsetDataSource<ChannelListItemModelRoom>(dao.database, query, false, true,
            "channel", "channel_contact", "message", "unread_message_count", "contact", "channel_pin") {
            override fun convertRows(cursor: Cursor): List<ChannelListItemModelRoom> =
                generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList()
        }

    private fun row(c: Cursor) = ChannelListItemModelRoom(
        Channel2(
            c.getString(c.getColumnIndexOrThrow("channel_id")), Converters.toChannelType(text(c, "channel_type")),
            text(c, "channel_name"), long(c, "channel_updated"), long(c, "channel_updatedId"), text(c, "channel_message"),
            Converters.toStringList(text(c, "channel_admins")), long(c, "channel_deleted")?.let { it != 0L },
            long(c, "channel_muted")?.let { it != 0L },
        ),
        text(c, "message_id")?.let { id ->
            Message(
                id, text(c, "message_serverId"), text(c, "message_channelId"), text(c, "message_message"),
                text(c, "message_notificationType")?.let(NotificationTypes::getNotificationType),
                text(c, "message_notificationArg1"), text(c, "message_notificationArg2"), long(c, "message_created") ?: 0L,
                text(c, "message_contact"), long(c, "message_updatedId") ?: 0L,
                text(c, "message_syncingState")?.let(DeliveryStatus::valueOf), long(c, "message_hasAttachments")?.let { it != 0L },
                (long(c, "message_deleted") ?: 0L) != 0L,
            )
        },
        text(c, "unread_message_count_channelId")?.let {
            UploadProgress(long(c, "unread_message_count_count") ?: 0L, it, text(c, "unread_message_count_contactId"))
        },
        ContactDao.readContact(c, "contact_"),
        ContactDao.readContact(c, "message_contact_"),
        text(c, "channel_pin_channelId")?.let { ChannelPin(it, long(c, "channel_pin_pinned") ?: 0L) },
    )

    private fun text(c: Cursor, column: String): String? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }

    private fun long(c: Cursor, column: String): Long? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getLong(it) }
}
