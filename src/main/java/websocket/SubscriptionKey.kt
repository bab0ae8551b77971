package websocket

import messaging.Subscription
import messaging.toWebSocketSubscription
import subscriptions.subscriptionKey

/** The key the websocket manager files [subscription] under. */
fun subscriptionKey(subscription: Subscription): String = subscription.toWebSocketSubscription().subscriptionKey()
