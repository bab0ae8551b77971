package model

/** A channel's unread count for one contact, the `unread_message_count` row. */
typealias UnreadMessageCount = app.timeline.tracking.UploadProgress
