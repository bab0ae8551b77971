/*
 * Forwards to the repository's refresh, with no checks or result of its own.
 */
package callbacks

import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel

internal class RefreshNotifications(private val model: NotificationsViewModel) {
    suspend operator fun invoke() {
        model.notificationRepository.refresh()
    }
}
