package repository

import app.persistence.dao.NotificationDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.NotificationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

/**
 * The user's notifications: server pages of [PAGE_SIZE] kept in the `notification` table.
 * [supportedTypeNames]: the notification types the app shows; the socket stores only these.
 */
open class NotificationRepository(private val api: CoyoApiInterface, val notificationDao: NotificationDao,
    val supportedTypeNames: Set<String?> = emptySet()) {

    /** When the first page was last loaded anew (ms since the epoch); 0 before that. */
    @Volatile var lastReadAt: Long = 0

    /** The server's current version of one notification; null when the call failed to go through. */
    suspend fun fetchNotification(id: String): Response<NotificationResponse>? =
        try {
            api.getNotification(id)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    /**
     * Loads server page [page] and stores its notifications not stored yet; with [replace] the stored notifications are
     * dropped first. [onLoaded] runs once the page is stored. A failed call keeps what is stored.
     */
    suspend fun loadPage(page: Int, replace: Boolean, onLoaded: () -> Unit) {
        val notifications = try {
            val response = api.getNotifications(page, PAGE_SIZE)
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            response.body().orEmpty().map { it.toNotification() }
        } catch (e: Exception) {
            Timber.e(e)
            return
        }
        withContext(Dispatchers.IO) {
            notificationDao.database.runInTransaction {
                if (replace) notificationDao.database.openHelper.writableDatabase.execSQL("DELETE FROM notification")
                // Only notifications not stored yet are added: storing one again would drop its read mark and, as each write
                // renews the list, make the list's end load its last page again, over and over.
                val stored = notificationDao.database.query("SELECT id FROM notification", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }.toSet()
                notificationDao.insertAll(notifications.filter { it.id !in stored })
            }
        }
        onLoaded()
    }

    /** Reloads the first page in place of everything stored. */
    suspend fun refresh() = loadPage(0, true) {}

    companion object {
        const val PAGE_SIZE = 10
    }
}
