/*
 * Counts the page rows stored for the view model's local type with a blocking Room query. It then
 * passes that count to the repository's loadPages, so the suspend function does synchronous
 * database work on whatever thread calls it.
 */
package app.evtaria.ui

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaViewModel

// Continues loading after the pages already stored for the view model's local type.
internal suspend fun PageCountCoroutine(viewModel: EvtaRiaViewModel) {
    val pageRepository = viewModel.pageRepository
    val pageDao = viewModel.pageDao
    // The query has one bind argument, which is filled below with the enum constant's name, so the
    // localType column is compared as text.
    val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM page WHERE localType = ?", 1)
    val pageLocalType = viewModel.pageLocalType
    countQuery.bindString(1, pageLocalType.name)
    val database = pageDao.database
    database.assertNotSuspendingTransaction()
    val cursor = query(database, countQuery, false, null)
    // An empty cursor gives 0. The finally block closes the cursor and returns the query to Room's
    // pool even if reading fails.
    val count = try {
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
    } finally {
        cursor.close()
        countQuery.release()
    }
    // refreshPages makes the same call with 0 right after it deletes these rows.
    pageRepository.loadPages(count, pageLocalType, 12)
}
