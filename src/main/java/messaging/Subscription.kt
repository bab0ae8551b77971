package messaging

import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscription

/** How a [Subscription]'s events reach the app. */
enum class SubscriptionType { PUSH }

/** A websocket subscription as a screen names it: its topic [id], the [channel] it listens on and the target [method]. */
data class Subscription(val id: String, val channel: String?, val method: String?, val type: SubscriptionType)

/** The same subscription as the websocket manager keeps it. */
fun Subscription.toWebSocketSubscription() = WebSocketSubscription(id, method, null, SubscriptionDestination(channel.orEmpty()))
