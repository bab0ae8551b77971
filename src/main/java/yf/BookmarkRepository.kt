package yf

import app.persistence.dao.BookmarkDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The user's saved bookmarks: fetched from the server into [bookmarkDao], saved and removed there. */
class BookmarkRepository(private val api: CoyoApiInterface, val bookmarkDao: BookmarkDao) {

    /** Page [page] of the bookmarks from the server, stored (page "0" replaces the stored ones); none when the call fails. */
    suspend fun getBookmarks(page: String): List<SavedBookMarkItem> = withContext(Dispatchers.IO) {
        val response = runCatching { api.getBookmarks(page.toInt()) }.getOrNull()?.takeIf { it.isSuccessful } ?: return@withContext emptyList()
        // A body the converter failed to read comes back as Unit: no bookmarks then.
        val body: Any? = response.body()
        val items = ((body as? Map<*, *>)?.get("content") as? List<*>).orEmpty().map { BookmarkDao.fromJson(it as Map<*, *>) }
        bookmarkDao.insert(items, clear = page == "0")
        items
    }

    /** Saves ([bookmarked]) or removes the bookmark of [targetType]/[targetId]; false when the server refused or was not reached. */
    suspend fun setBookmarked(targetType: String, targetId: String, bookmarked: Boolean): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            if (bookmarked) {
                val response = api.addBookmark(targetType, targetId)
                response.body()?.takeIf { response.isSuccessful }?.let { bookmarkDao.insert(listOf(BookmarkDao.fromJson(it))) } != null
            } else {
                api.removeBookmark(targetType, targetId).isSuccessful.also { if (it) bookmarkDao.markDeleted(targetType, targetId) }
            }
        }.getOrDefault(false)
    }
}
