package datasource

import androidx.paging.DataSource
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.NotificationDao
import entity.Notification
import paging.PageSource

/**
 * The stored notifications a query selects, read page by page with LIMIT and OFFSET; each data
 * source is invalidated when the `notification` table changes (kind 9, as Room generates it).
 */
class NotificationDataSourceFactory(
    private val dao: NotificationDao,
    private val query: RoomSQLiteQuery,
    private val kind: Int,
) : DataSource.Factory<Int, Notification>() {

    override fun create(): DataSource<Int, Notification> = PageSource(dao.database, query, "notification") { dao.notificationFrom(it) }
}
