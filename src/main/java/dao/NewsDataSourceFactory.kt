package dao

import androidx.paging.DataSource
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.NewsDaoImpl
import app.timeline.tracking.BlogArticle
import paging.PageSource

/**
 * The stored news a query selects, read page by page with LIMIT and OFFSET; each data source is
 * invalidated when the `news` table changes (kind as Room generates it).
 */
class NewsDataSourceFactory(
    private val dao: NewsDaoImpl,
    private val query: RoomSQLiteQuery,
    @Suppress("unused") private val kind: Int,
) : DataSource.Factory<Int, BlogArticle>() {

    override fun create(): DataSource<Int, BlogArticle> = PageSource(dao.database, query, "news") { dao.newsFrom(it) }
}
