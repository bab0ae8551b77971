package dao

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import androidx.room.InvalidationTracker
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.NewsDaoImpl
import app.timeline.tracking.BlogArticle

/**
 * The stored news a query selects, read page by page with LIMIT and OFFSET; each data source is
 * invalidated when the `news` table changes (kind as Room generates it).
 */
class NewsDataSourceFactory(
    private val dao: NewsDaoImpl,
    private val query: RoomSQLiteQuery,
    @Suppress("unused") private val kind: Int,
) : DataSource.Factory<Int, BlogArticle>() {

    override fun create(): DataSource<Int, BlogArticle> = Source()

    private inner class Source : PositionalDataSource<BlogArticle>() {
        private val observer = object : InvalidationTracker.Observer(arrayOf("news")) {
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

        private fun rows(offset: Int, limit: Int): List<BlogArticle> {
            val page = RoomSQLiteQuery.acquire("SELECT * FROM ( ${query.sql} ) LIMIT ? OFFSET ?", query.argCount + 2)
            page.copyArgumentsFrom(query)
            page.bindLong(query.argCount + 1, limit.toLong())
            page.bindLong(query.argCount + 2, offset.toLong())
            return try { dao.loadNews(page) } finally { page.release() }
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<BlogArticle>) {
            dao.database.invalidationTracker.refreshVersionsSync()
            val total = count()
            val position = computeInitialLoadPosition(params, total)
            callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<BlogArticle>) {
            callback.onResult(rows(params.startPosition, params.loadSize))
        }
    }
}
