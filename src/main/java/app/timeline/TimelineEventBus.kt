package app.timeline

import androidx.lifecycle.Observer
import app.feed.types.WebSocketEvent
import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscription
import app.messaging.WebSocketSubscriptionManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The timeline's socket events as its screen collects them ([events]): those [emit]ted or [publish]ed.
 * [subscribe] hands the frames of a timeline item topic to [observer] until [unsubscribe]; call both on the main thread.
 */
class TimelineEventBus(private val manager: WebSocketSubscriptionManager, private val observer: Observer<WebSocketEvent?>) {
    private val flow = MutableSharedFlow<WebSocketEvent?>(extraBufferCapacity = 64)
    val events: SharedFlow<WebSocketEvent?> = flow
    private val forwarders = mutableMapOf<String, Observer<Any?>>()

    suspend fun emit(event: WebSocketEvent?) = flow.emit(event)

    fun publish(event: WebSocketEvent?) {
        flow.tryEmit(event)
    }

    /** Listens on the frames of [topic] (once per topic). */
    fun subscribe(topic: String) {
        if (topic in forwarders) return
        val forwarder = Observer<Any?> { observer.onChanged(it as? WebSocketEvent) }
        forwarders[topic] = forwarder
        manager.observeSubscription(subscription(topic)).observeForever(forwarder)
    }

    /** Stops the topics whose frames go to [observer]. */
    fun unsubscribe(observer: Observer<WebSocketEvent?>) {
        if (observer !== this.observer) return
        forwarders.forEach { (topic, forwarder) -> manager.observeSubscription(subscription(topic)).removeObserver(forwarder) }
        forwarders.clear()
    }

    private fun subscription(topic: String) =
        WebSocketSubscription(topic, "timeline-item", null, SubscriptionDestination("/user/topic/timeline-item"))
}
