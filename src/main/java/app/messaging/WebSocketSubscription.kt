package app.messaging

/**
 * One websocket subscription: frames on [destination] whose `toSubscribe` header is [topic] (with
 * `.targetType` for older servers), authorised by [subscriptionToken].
 */
data class WebSocketSubscription(
    val topic: String,
    val targetType: String?,
    val subscriptionToken: String?,
    val destination: SubscriptionDestination,
)

/** The STOMP destination a [WebSocketSubscription] listens on. */
data class SubscriptionDestination(private val path: String) {
    fun path(): String = path

    companion object {
        /** No destination of its own: the frames arrive on the topic alone. */
        @JvmField val NONE = SubscriptionDestination("")
    }
}
