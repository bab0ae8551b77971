/*
 * Counts the locally stored timeline items for the view model's sender with a hand-built Room
 * query. It then asks the repository to load the timeline, passing that count. Loading is marked
 * complete only on a successful response, and the whole check runs only while loadCompleted is
 * exactly false.
 */
package app.timeline

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as DBUtilQuery
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel

class SenderCountChecker(private val timelineViewModel: TimelineViewModel) {
    suspend fun check() {
        // A null value also returns early, as does true.
        if (timelineViewModel.loadCompleted.value != false) {
            return
        }
        val repository = timelineViewModel.timelineRepository
        val localDataSource = timelineViewModel.timelineRepository
        val senderId = timelineViewModel.senderId
        val sql = "SELECT COUNT(*) FROM timelineItems WHERE timelineSenderId = ? ORDER BY internalId ASC"
        // The pooled statement has one argument slot, and it is released in the finally block
        // below.
        val statement = RoomSQLiteQuery.acquire(sql, 1)
        if (senderId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, senderId)
        }
        val timelineItemDao = localDataSource.dao
        val database = timelineItemDao.db
        database.assertNotSuspendingTransaction()
        val query = DBUtilQuery(database, statement, false, null)
        val count: Int
        try {
            // An empty cursor yields a count of 0.
            count = if (query.moveToFirst()) query.getInt(0) else 0
        } finally {
            // The cursor is closed and the statement released even if reading the count throws.
            query.close()
            statement.release()
        }
        // the number of stored items is passed on to the repository
        val apiResponse = repository.loadTimeline(timelineViewModel.senderId, count, false, timelineViewModel.feedType, timelineViewModel.timelineKind)
        // A null or unsuccessful response leaves loadCompleted at false, so a later call queries
        // and loads again.
        if (apiResponse != null) {
            if (apiResponse.isSuccessful) {
                // postValue updates asynchronously, so loadCompleted may still read false
                // immediately after this call.
                timelineViewModel.loadCompleted.postValue(true)
            }
        }
    }
}
