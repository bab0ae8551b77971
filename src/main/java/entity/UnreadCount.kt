package entity

/** A channel's unread count for one contact, the `unread_message_count` row. */
typealias UnreadCount = app.timeline.tracking.UploadProgress
