package z8

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import androidx.room.InvalidationTracker
import androidx.room.RoomSQLiteQuery
import android.database.Cursor
import androidx.room.RoomDatabase
import app.persistence.dao.LikesDao
import app.persistence.dao.PageDao
import app.persistence.dao.pageFrom
import com.quaranix.messenger.android.io.persistence.data.Page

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

/** [kind] 6: the likers in the `likesEntity` table, each as the [model.Conversation] of its sender id. */
@Suppress("FunctionName")
fun ColleagueDataSourceFactory(dao: LikesDao, query: RoomSQLiteQuery, kind: Int): DataSource.Factory<Int, model.Conversation> {
    require(kind == 6) { "likes are kind 6, not $kind" }
    return object : DataSource.Factory<Int, model.Conversation>() {
        override fun create(): DataSource<Int, model.Conversation> = PageSource(dao.database, query, "likesEntity") {
            model.Conversation(it.getString(it.getColumnIndexOrThrow("senderId")))
        }
    }
}

private class PageSource<T : Any>(
    private val database: RoomDatabase, private val source: RoomSQLiteQuery, table: String, private val read: (Cursor) -> T,
) : PositionalDataSource<T>() {
    private val observer = object : InvalidationTracker.Observer(arrayOf(table)) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    init {
        database.invalidationTracker.addWeakObserver(observer)
    }

    private fun acquire(sql: String, extra: Int): RoomSQLiteQuery =
        RoomSQLiteQuery.acquire(sql, source.argCount + extra).also { it.copyArgumentsFrom(source) }

    private fun count(): Int {
        val query = acquire("SELECT COUNT(*) FROM ( ${source.sql} )", 0)
        val cursor = database.query(query, null)
        return try {
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    private fun rows(offset: Int, limit: Int): List<T> {
        val query = acquire("SELECT * FROM ( ${source.sql} ) LIMIT ? OFFSET ?", 2)
        query.bindLong(source.argCount + 1, limit.toLong())
        query.bindLong(source.argCount + 2, offset.toLong())
        val cursor = database.query(query, null)
        return try {
            generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
        } finally {
            cursor.close()
            query.release()
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<T>) {
        database.invalidationTracker.refreshVersionsSync()
        val total = count()
        val position = computeInitialLoadPosition(params, total)
        callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<T>) {
        callback.onResult(rows(params.startPosition, params.loadSize))
    }
}
