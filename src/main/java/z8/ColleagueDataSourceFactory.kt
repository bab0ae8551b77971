package z8

import androidx.paging.DataSource
import androidx.room.paging.LimitOffsetDataSource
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

/** The rows of [query], [read] one by one, a page at a time; invalidated when [table] changes. */
private fun <T : Any> PageSource(database: RoomDatabase, query: RoomSQLiteQuery, table: String, read: (Cursor) -> T): DataSource<Int, T> =
    object : LimitOffsetDataSource<T>(database, query, false, true, table) {
        override fun convertRows(cursor: Cursor): List<T> = generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
    }
