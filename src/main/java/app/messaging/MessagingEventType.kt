package app.messaging

/**
 * Messaging event types looked up by [key]. The code names no constant, so none is declared.
 */
enum class MessagingEventType(@JvmField val key: String)
