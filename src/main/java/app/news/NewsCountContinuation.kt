/*
 * Counts the news rows this view model cares about with raw Room statements, then passes the count
 * to fetchPage. With loadPerApp set, it counts the app's published, non-personal items. Otherwise
 * it counts all personal feed items. Each branch runs on the DAO's database and frees its cursor
 * and statement afterwards.
 */
package app.news

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import com.quaranix.messenger.android.feature.home.news.NewsViewModel

suspend fun NewsViewModel.countNews() {
    val repository = newsRepository
    val appId = this.appId
    val perApp = loadPerApp
    var count = 0
    val dao = repository.newsDao
    // Per app: the app's published non-personal news; otherwise all personal feed items
    if (perApp) {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*) FROM news WHERE appId=? AND personalFeedItem = 0 AND published = 1", 1
        )
        // A bound NULL makes appId=? match no row, so a null appId yields a count of 0.
        if (appId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, appId)
        }
        val database = dao.database
        // Room throws here if the caller is inside a suspending transaction, because the query
        // below runs synchronously on the calling thread.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        } finally {
            // Closing in finally frees the cursor and the pooled statement even when reading
            // throws.
            cursor.close()
            statement.release()
        }
    } else {
        val statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM news WHERE personalFeedItem = 1", 0)
        val database = dao.database
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }
    // If 12 rows match, fetchPage receives 12.
    fetchPage(count)
}
