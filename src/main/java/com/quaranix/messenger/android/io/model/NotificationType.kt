package com.quaranix.messenger.android.io.model

/** The kind of a notification message in a channel, by its stored name. */
data class NotificationType(val name: String)

object NotificationTypes {
    /** The type stored under [name]. */
    @JvmStatic
    fun getNotificationType(name: String): NotificationType = NotificationType(name)
}
