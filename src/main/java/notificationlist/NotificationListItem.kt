package notificationlist

import entity.Notification

/** One row of the notifications list: the notification and the users its text mentions. */
data class NotificationListItem(val notification: Notification, val mentionedUsers: List<Any>)
