package app.messaging

/** The destination on which the comment events of a subscribed target arrive. */
@JvmField
val SubscriptionAuthorizer = SubscriptionDestination("/user/topic/comment")
