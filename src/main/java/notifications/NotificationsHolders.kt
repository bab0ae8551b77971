package notifications

import entity.Notification

/** A notification row's state: the notification bound to it, if any. */
interface NotificationsViewModelHolder {
    val notification: Notification?
}

/** A notification row's host: the screen that listens to its taps. */
interface NotificationsHolder {
    val listener: Any
}
