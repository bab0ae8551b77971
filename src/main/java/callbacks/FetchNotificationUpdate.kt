/*
 * Fetches one notification from the server by the stored notification's id. When the response
 * succeeds with a body, it rebuilds the notification with its sixth constructor argument set to
 * true. It then writes that object through the DAO and posts the same object to
 * model.pendingNotifications.
 */
package callbacks

import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.io.model.receive.NotificationResponse
import entity.Notification

internal class FetchNotificationUpdate(
    private val model: NotificationsViewModel,
    private val notification: Notification
) {
    suspend operator fun invoke() {
        val notificationId = notification.id
        val response = model.notificationRepository.fetchNotification(notificationId)

        // A null response or an unsuccessful raw response leaves both the stored row and
        // pendingNotifications unchanged.
        if (response?.raw()?.isSuccessful == true) {
            val body = response.body()

            if (body != null) {
                val newNotification = body.toNotification()

                with(newNotification) {
                    // Copies every field of the converted response except the sixth argument, and
                    // shadows the outer newNotification.
                    val newNotification =
                        Notification(
                            id,
                            author,
                            messageKey,
                            messageArguments,
                            text,
                            true,
                            pinned,
                            createdAt,
                            url,
                            typeName,
                            title,
                            target
                        )

                    // The stored row is updated first, then the same object is published to
                    // model.pendingNotifications.
                    model.notificationRepository.notificationDao.update(newNotification)
                    // postValue may be called from a background thread, and observers receive the
                    // value later on the main thread.
                    model.pendingNotifications.postValue(newNotification)
                }
            }
        }
    }

}
