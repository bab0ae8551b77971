/*
 * Tests the backend's StompBroker through a STOMP client whose websocket runs on the session
 * client the fixture builds. The test logs in and calls me() before connecting so that the session
 * cookie and CSRF token exist for the upgrade. It then subscribes to two topics, waits until the
 * broker has registered both, and publishes. Each publish call returns how many subscriptions
 * received the message. A subscription with a token the broker did not issue ends the connection.
 */
package app.network

import backend.StompBroker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import java.util.concurrent.TimeUnit

/**
 * The backend's STOMP side as the app reaches it: the websocket opened by the session client the
 * app builds (CSRF token on the upgrade), the app's topics and its selector/token subscription headers.
 */
@RunWith(RobolectricTestRunner::class)
class StompBrokerTest {

    private val fixture = NetworkFixture()
    /**
     * The broker works on the fixture's backend, so it sees the same sessions as the HTTP calls.
     */
    private val broker = StompBroker(fixture.backend)

    @After
    fun stop() = fixture.stop()

    @Test
    fun eventsReachOnlyTheUsersMatchingSubscriptionsAndABadTokenEndsTheConnection() {
        fixture.onboardApi.webLogin("ada", "secret").blockingGet()
        runBlocking { fixture.api.me() }
        val client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "wss://localhost/web/websocket", null, fixture.authenticatedClient)
            .withClientHeartbeat(10000)
        val lifecycle = client.lifecycle().test()
        client.connect()
        val messaging = client.topic(StompBroker.MESSAGING, null).test()
        // Issues a token for item-1, which the comment subscription sends together with a selector
        // on the toSubscribe header.
        val token = broker.subscriptionToken("item-1")
        val comments = client.topic("/user/topic/comment", listOf(StompHeader("selector", "headers.toSubscribe=='item-1'"),
            StompHeader("subscriptionToken", token))).test()
        // The SUBSCRIBE frames go out asynchronously, so publishing before the broker holds both
        // subscriptions would deliver to none of them.
        await { broker.subscriptionsOf(fixture.userId).size == 2 }

        // One delivery goes to the messaging topic, and none to another user. An event for item-2
        // fails the item-1 selector, so it gets 0 deliveries, while an event for item-1 gets 1.
        assertEquals(1, broker.messageCreated(fixture.userId, mapOf("id" to "m1", "channelId" to "c1")))
        assertEquals(0, broker.channelLeft("someone-else", "c1"))
        assertEquals(0, broker.publishEvent(fixture.userId, "/user/topic/comment", "comment", "CREATED", "x", toSubscribe = "item-2"))
        assertEquals(1, broker.publishEvent(fixture.userId, "/user/topic/comment", "comment", "CREATED", "y", toSubscribe = "item-1"))
        messaging.awaitCount(1)
        comments.awaitCount(1)
        assertTrue(messaging.values().single().payload.contains("\"event\":\"NEW_MESSAGE\""))
        assertTrue(comments.values().single().payload.contains("\"content\":\"y\""))

        // A subscription with a token the server did not issue ends the connection with an ERROR frame
        client.topic("/user/topic/comment", listOf(StompHeader("selector", "headers.toSubscribe=='item-2'"),
            StompHeader("subscriptionToken", token))).test()
        // The expected lifecycle is OPENED, then ERROR carrying the broker's message, then CLOSED.
        lifecycle.awaitCount(3)
        assertEquals(listOf(LifecycleEvent.Type.OPENED, LifecycleEvent.Type.ERROR, LifecycleEvent.Type.CLOSED), lifecycle.values().map { it.type })
        assertEquals("Invalid subscription token", lifecycle.values()[1].exception.message)
        // After the close, the user has no subscriptions left, so a new message reaches nobody.
        assertEquals(0, broker.messageCreated(fixture.userId, mapOf("id" to "m2")))
    }

    /**
     * Polls every 20 ms for up to 5 seconds and fails with an IllegalStateException saying "timed
     * out".
     */
    private fun await(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
