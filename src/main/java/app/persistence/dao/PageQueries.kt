package app.persistence.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.RoomSQLiteQuery
import app.prefs.shared.Converters
import com.quaranix.messenger.android.io.persistence.data.Page
import java.util.concurrent.Callable

// Reads of the `page` table, beside the writes of PageDao.

/** The stored page [id] (its id or slug), or null. */
fun PageDao.pageById(id: String): Page? = PageLoader(this, id).call()

/** The lists (localType) the page [id] is stored in. */
fun PageDao.localTypesOf(id: String): List<Page.Companion.PageLocalType> {
    val query = RoomSQLiteQuery.acquire("SELECT localType FROM page WHERE id = ?", 1)
    query.bindString(1, id)
    return database.query(query).use { c -> List(c.count) { c.moveToNext(); Page.Companion.PageLocalType.valueOf(c.getString(0)) } }
        .also { query.release() }
}

/** The stored page [id] (its id or slug; null while none is), updated on every change of the table. */
fun PageDao.getPage(id: String): LiveData<Page?> =
    database.invalidationTracker.createLiveData(arrayOf("page"), false, PageLoader(this, id))

private class PageLoader(private val dao: PageDao, private val id: String) : Callable<Page?> {
    override fun call(): Page? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM page WHERE id = ? OR slug = ? LIMIT 1", 2)
        query.bindString(1, id)
        query.bindString(2, id)
        val cursor = dao.database.query(query, null)
        return try {
            if (cursor.moveToFirst()) dao.pageFrom(cursor) else null
        } finally {
            cursor.close()
            query.release()
        }
    }
}

/** The page in the cursor's current row. */
fun PageDao.pageFrom(c: Cursor) = Page(
    text(c, "id"), text(c, "slug"), text(c, "type"), number(c, "created"), text(c, "displayNameInitials"),
    text(c, "displayName").orEmpty(), text(c, "color"), number(c, "modified"), number(c, "publishDate"),
    text(c, "name").orEmpty(), text(c, "description"), text(c, "usedLanguage"), text(c, "defaultLanguage"),
    number(c, "published")?.let { it != 0L }, converters.toCategories(text(c, "categories")),
    converters.toImageUrls(text(c, "imageUrls")), text(c, "visibility"), text(c, "autoSubscribeType"),
    number(c, "userSubscriptionsCount"), converters.toAppNavigation(text(c, "appNavigation")),
    converters.toTopApps(text(c, "topApps")), number(c, "subscribed") == 1L, number(c, "autoSubscribed") == 1L,
    number(c, "isMandatory") == 1L, number(c, "kudosDisabled") == 1L, number(c, "memberCount"),
    Converters.toStringList(text(c, "followTargets")),
    text(c, "localType")?.let { Page.Companion.PageLocalType.valueOf(it) },
)

private fun text(c: Cursor, column: String): String? =
    c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }

private fun number(c: Cursor, column: String): Long? =
    c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getLong(it) }
