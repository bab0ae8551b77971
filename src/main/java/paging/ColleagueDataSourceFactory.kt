package paging

import android.database.Cursor
import androidx.paging.DataSource
import androidx.room.paging.LimitOffsetDataSource
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.persistence.dao.ChannelDao
import app.persistence.dao.ContactDao
import app.persistence.dao.LikesDao
import app.persistence.dao.PageDao
import app.persistence.dao.pageFrom
import app.prefs.shared.Converters
import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.DeliveryStatus
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress
import chat.channel.ChannelListItemModelRoom
import com.quaranix.messenger.android.io.model.NotificationTypes
import com.quaranix.messenger.android.io.persistence.data.Page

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

    override fun create(): DataSource<Int, ChannelListItemModelRoom> = PageSource(dao.database, query,
        "channel", "channel_contact", "message", "unread_message_count", "contact", "channel_pin") { row(it) }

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

/**
 * The rows [query] selects, read page by page from the DAO's database and invalidated when the
 * table changes. The DAO picks the row type; [kind] 10 names the `page` table.
 */
@Suppress("FunctionName")
fun ColleagueDataSourceFactory(dao: PageDao, query: RoomSQLiteQuery, kind: Int): DataSource.Factory<Int, Page> {
    require(kind == 10) { "pages are kind 10, not $kind" }
    return object : DataSource.Factory<Int, Page>() {
        override fun create(): DataSource<Int, Page> = PageSource(dao.database, query, "page") { dao.pageFrom(it) }
    }
}

/** [kind] 6: the likers in the `likesEntity` table, each as the [model.Conversation] of its sender id and name. */
@Suppress("FunctionName")
fun ColleagueDataSourceFactory(dao: LikesDao, query: RoomSQLiteQuery, kind: Int): DataSource.Factory<Int, model.Conversation> {
    require(kind == 6) { "likes are kind 6, not $kind" }
    return object : DataSource.Factory<Int, model.Conversation>() {
        override fun create(): DataSource<Int, model.Conversation> = PageSource(dao.database, query, "likesEntity") {
            model.Conversation(it.getString(it.getColumnIndexOrThrow("senderId")), it.getString(it.getColumnIndexOrThrow("displayName")))
        }
    }
}

/** The rows of [query], [read] one by one, a page at a time; invalidated when any of [tables] changes. */
fun <T : Any> PageSource(database: RoomDatabase, query: SupportSQLiteQuery, vararg tables: String, read: (Cursor) -> T): DataSource<Int, T> =
    object : LimitOffsetDataSource<T>(database, query, false, true, *tables) {
        override fun convertRows(cursor: Cursor): List<T> = generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
    }

/** [kind] 1: the saved bookmarks in the `bookmarkItems` table. */
@Suppress("FunctionName")
fun ColleagueDataSourceFactory(dao: app.persistence.dao.BookmarkDao, query: RoomSQLiteQuery, kind: Int):
    DataSource.Factory<Int, com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem> {
    require(kind == 1) { "bookmarks are kind 1, not $kind" }
    return object : DataSource.Factory<Int, com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem>() {
        override fun create(): DataSource<Int, com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem> =
            PageSource(dao.database, query, "bookmarkItems") { app.persistence.dao.BookmarkDao.read(it) }
    }
}

/**
 * [kind] 8: the colleagues of [query] (rows `c.*` of `contact` joined to `newColleagues`), each read as
 * a contact; invalidated when either table changes.
 */
@Suppress("FunctionName")
fun ColleagueDataSourceFactory(dao: app.persistence.dao.NewColleagueDao, query: RoomSQLiteQuery, kind: Int):
    DataSource.Factory<Int, app.timeline.tracking.CommunityFile> {
    require(kind == 8) { "new colleagues are kind 8, not $kind" }
    return object : DataSource.Factory<Int, app.timeline.tracking.CommunityFile>() {
        override fun create(): DataSource<Int, app.timeline.tracking.CommunityFile> =
            PageSource(dao.database, query, "newColleagues", "contact") { app.persistence.dao.ContactDao.readContact(it, "") }
    }
}
