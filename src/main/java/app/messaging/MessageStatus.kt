package app.messaging

/** Where a message stands for its long-press menu: one of the user's sends, or [ReceivedStatus]. */
sealed interface MessageStatus

/** Stored, waiting to be sent. */
object PendingStatus : MessageStatus

/** Sent again after a failure, not yet through. */
object RetryingStatus : MessageStatus

/** The server refused it; it can be sent again. */
object FailedStatus : MessageStatus

/** The user's message, on the server. */
object SentStatus : MessageStatus

/** A message another member sent. */
object ReceivedStatus : MessageStatus
