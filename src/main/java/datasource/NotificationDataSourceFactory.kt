package datasource

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import androidx.room.InvalidationTracker
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.NotificationDao
import entity.Notification

/**
 * The stored notifications a query selects, read page by page with LIMIT and OFFSET; each data
 * source is invalidated when the `notification` table changes (kind 9, as Room generates it).
 */
class NotificationDataSourceFactory(
    private val dao: NotificationDao,
    private val query: RoomSQLiteQuery,
    private val kind: Int,
) : DataSource.Factory<Int, Notification>() {

    override fun create(): DataSource<Int, Notification> = Source()

    private inner class Source : PositionalDataSource<Notification>() {
        private val observer = object : InvalidationTracker.Observer(arrayOf("notification")) {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            dao.database.invalidationTracker.addWeakObserver(observer)
        }

        private fun count(): Int {
            val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${query.sql} )", query.argCount)
            countQuery.copyArgumentsFrom(query)
            val cursor = dao.database.query(countQuery, null)
            return try {
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                countQuery.release()
            }
        }

        private fun rows(offset: Int, limit: Int): List<Notification> {
            val page = RoomSQLiteQuery.acquire("SELECT * FROM ( ${query.sql} ) LIMIT ? OFFSET ?", query.argCount + 2)
            page.copyArgumentsFrom(query)
            page.bindLong(query.argCount + 1, limit.toLong())
            page.bindLong(query.argCount + 2, offset.toLong())
            return dao.loadNotifications(page)
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Notification>) {
            dao.database.invalidationTracker.refreshVersionsSync()
            val total = count()
            val position = computeInitialLoadPosition(params, total)
            callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Notification>) {
            callback.onResult(rows(params.startPosition, params.loadSize))
        }
    }
}
