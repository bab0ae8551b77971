package subscriptions

import app.messaging.WebSocketSubscription

/** The key under which [app.messaging.WebSocketSubscriptionManager] keeps one subscription. */
fun WebSocketSubscription.subscriptionKey(): String = "${destination.path()}|$topic|$targetType"
