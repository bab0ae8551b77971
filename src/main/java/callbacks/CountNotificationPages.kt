/*
 * Counts the stored notification rows with a raw Room query, then asks the repository to load the
 * page that follows them, at ten rows per page.
 */
package callbacks

import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import androidx.room.RoomSQLiteQuery

internal class CountNotificationPages(private val model: NotificationsViewModel) {
    suspend operator fun invoke() {
        val repository = model.notificationRepository
        val dao = repository.notificationDao
        // Count the stored notifications to find the page to load next (ten per page)
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM notification", 0)
        val database = dao.database
        // Room's check that this call does not run inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query, null)
        val count = try {
            // An empty cursor gives a count of 0, which loads page 0.
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
        // Integer division rounds down, so 25 rows give page 2, which is only partly stored, and
        // 30 rows give page 3.
        repository.loadPage(
            count / 10,
            false
        ) {
        }
    }

}
