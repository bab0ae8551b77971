/*
 * Turns WebSocket subscription requests into LiveData streams, with one shared MediatorLiveData
 * per subscription key. observeSubscription is the entry point: with a running service it calls
 * subscribe once per key and records the key in pendingSubscriptions; without one it only stores
 * an empty mediator. subscribe builds the STOMP topic and headers, maps incoming messages through
 * WebSocketEventHandler, replaces errors with a fallback value, and feeds the resulting LiveData
 * into the key's mediator. Because the mediator is reused, observers obtained before the service
 * existed receive messages once a later call subscribes.
 */
package app.messaging

import messaging.toWebSocketSubscription
import androidx.lifecycle.MediatorLiveData
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.quaranix.messenger.android.io.network.WebSocketService
import livedata.toLiveData
import mediators.MediatorValueCallback
import observers.ObserverAdapter
import services.RxFunctionAdapter
import services.WebSocketServiceStarter
import subscriptions.subscriptionKey
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.flowable.FlowableOnErrorReturn
import timber.log.Timber
import ua.naiksoftware.stomp.dto.StompHeader
import java.util.HashMap
import java.util.LinkedHashMap

class WebSocketSubscriptionManager(
    val webSocketServiceStarter: WebSocketServiceStarter
) {
    val pendingSubscriptions = HashMap<String, WebSocketSubscription>()
    val subscriptionTasks = LinkedHashMap<String, androidx.lifecycle.LiveData<*>>()
    val subscriptionLiveData = LinkedHashMap<String, MediatorLiveData<Any?>>()

    fun subscribe(webSocketService: WebSocketService, subscription: WebSocketSubscription) {
        val maxSupportedBackendVersionResult: BackendVersion? =
            webSocketService.versionRepository()
                .getBackendVersion()

        val topic = StringBuilder(subscription.topic)
        val targetType = subscription.targetType

        // A null version leaves the topic unchanged. Worked cases: 19.9, 20.3 and 21.0 append the
        // target type; 20.4, 21.1 and 22.0 do not; a major of 0 or below appends.
        maxSupportedBackendVersionResult?.let { backendVersion ->
            val major = backendVersion.major
            // The target type is appended for versions below 20.4 and for versions outside 1..Int.MAX_VALUE
            val appendTargetType = when {
                major in 1..19 -> true
                major == 20 -> backendVersion.minor < 4
                major == 21 -> backendVersion.minor < 1
                else -> major !in 22..Int.MAX_VALUE
            }
            if (appendTargetType && targetType != null) {
                topic.append('.').append(targetType)
            }
        }

        // The selector limits delivery to messages whose toSubscribe header equals the built
        // topic, including any appended target type; the token header is added only when a token
        // is present.
        val headers =
            mutableListOf(StompHeader("selector", "headers.toSubscribe=='$topic'"))
        subscription.subscriptionToken?.let { headers += StompHeader("subscriptionToken", it) }

        Timber.d("WebSocket, targetType: $targetType")
        Timber.d("WebSocket, headers: ${headers.map { "${it.key}: ${it.value}" + "\n" }}")

        val messages = webSocketService.client.topic(subscription.destination.path(), headers)
        val mappedMessages =
            FlowableMap(messages, RxFunctionAdapter(2, WebSocketEventHandler(webSocketService, 7)))
        // onErrorReturn turns a stream error into one fallback value and then completes, so
        // observers get a value instead of an error.
        val messagesWithFallback =
            FlowableOnErrorReturn(mappedMessages, RxFunctionAdapter(3, SubscriptionErrorFallback(0)))
        val subscriptionLiveData = toLiveData(messagesWithFallback)

        subscriptionTasks[subscription.subscriptionKey()] = subscriptionLiveData

        val key = subscription.subscriptionKey()
        // Reusing an existing mediator keeps earlier observers attached; each call adds the new
        // stream to it as another source.
        val mediator = this.subscriptionLiveData[subscription.subscriptionKey()] ?: MediatorLiveData()
        mediator.addSource(subscriptionLiveData, ObserverAdapter(25, MediatorValueCallback(mediator, 5)))
        this.subscriptionLiveData[key] = mediator
    }

    fun observeSubscription(subscription: WebSocketSubscription): MediatorLiveData<Any?> {
        val webSocketService = webSocketServiceStarter.service
        if (webSocketService != null) {
            if (!pendingSubscriptions.containsKey(subscription.subscriptionKey())) {
                subscribe(webSocketService, subscription)
                // The key is marked only after subscribe returns, so a subscribe that throws
                // leaves it unmarked and a later call tries again.
                pendingSubscriptions[subscription.subscriptionKey()] = subscription
            }
        } else {
            // Without a service, a mediator is stored only if none exists and the key is not
            // marked pending, so a later call subscribes.
            this.subscriptionLiveData.getOrPut(subscription.subscriptionKey()) { MediatorLiveData() }
        }

        return subscriptionLiveData[subscription.subscriptionKey()] ?: MediatorLiveData()
    }


    /** The messages of [subscription], subscribing once. */
    fun liveDataFor(subscription: messaging.Subscription): androidx.lifecycle.LiveData<Any?> =
        observeSubscription(subscription.toWebSocketSubscription())
}
