/*
 * Sets hasUnread true around loading page 0, and the callback stamps lastReadAt with the current
 * time.
 */
package callbacks

import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel

internal class RefreshWithLoading(private val model: NotificationsViewModel) {
    suspend operator fun invoke() {
        // setValue must run on the main thread.
        model.hasUnread.setValue(true)
        model.notificationRepository.loadPage(0, true) { model.notificationRepository.lastReadAt = System.currentTimeMillis() }
        model.hasUnread.setValue(false)
    }

}
