/*
 * Wires a real WebSocketService by hand to the network fixture, an in-memory database, a
 * Moshi-built socket adapter and the fixture's STOMP broker. The service is then bound to the
 * starter that the subscription manager was given. Each test calls connect and waits until the
 * broker holds three subscriptions for the user. It then pushes frames through the broker and
 * checks either the events the manager delivers or the rows the service writes. The init block
 * logs in and loads colleagues before any test runs, and stop destroys the service before closing
 * the database and the backend.
 */
package app.messaging

import androidx.lifecycle.Observer
import androidx.room.Room
import app.timeline.tracking.Channel2
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import app.message.repository.MessageRepository
import app.network.NetworkFixture
import backend.StompBroker
import channels.ChannelsRepository
import com.quaranix.messenger.android.io.adapter.SocketAdapter
import com.quaranix.messenger.android.io.adapter.SocketEventAdapter
import com.quaranix.messenger.android.io.adapter.SocketItemTypeAdapter
import com.quaranix.messenger.android.io.adapter.SocketRouteAdapter
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import interactor.ColleagueLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.NotificationRepository
import services.WebSocketServiceStarter
import android.os.Looper
import java.util.concurrent.TimeUnit

/**
 * The websocket service against the backend's STOMP broker: subscriptions through the manager
 * (selector with the target type for older servers, subscription token) receive the events the
 * broker pushes, and a connection error reconnects after the timer and subscribes again; the
 * user topics' events change the stored channels, messages and notifications.
 */
@RunWith(RobolectricTestRunner::class)
class WebSocketSubscriptionTest {
    private val net = NetworkFixture()
    /**
     * The broker is built on the fixture's backend, so it knows the same users and issues tokens
     * for them.
     */
    private val broker = StompBroker(net.backend)
    /**
     * allowMainThreadQueries lets the row helper and the channel inserts run on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val starter = WebSocketServiceStarter()
    /**
     * The manager is given the same starter that init later connects to the bound service.
     */
    private val manager = WebSocketSubscriptionManager(starter)
    /**
     * Robolectric's get() returns the service without calling onCreate; its collaborators are
     * assigned by hand in init.
     */
    private val service = Robolectric.buildService(WebSocketService::class.java).get()

    init {
        val moshi = Moshi.Builder().add(SocketEventAdapter()).add(SocketRouteAdapter()).add(SocketItemTypeAdapter()).build()
        // Both calls block, so the session and the user's colleagues are in place before the
        // service is configured.
        net.onboardApi.webLogin("ada", "secret").blockingGet()
        net.colleagueLoader(net.prefs, db).loadColleagues().blockingGet()
        service.okHttpClient = net.authenticatedClient
        service.sharedPrefsStorage = net.prefs
        service.errorHandler = net.errorHandler
        service.webSocketSubscriptionManager = manager
        // SocketAdapter takes its adapters by position; only the message, channel, preview-status,
        // like and notification slots get real Moshi adapters, and the rest throw if asked.
        service.socketResponseAdapter = SocketAdapter(moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketChannelUpdatedResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketChannelLeaveResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse::class.java),
            notDecodedHere(),
            notDecodedHere(),
            notDecodedHere(),
            notDecodedHere(),
            moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse::class.java),
            notDecodedHere(),
            moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse::class.java),
            notDecodedHere(),
            notDecodedHere(),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketNotificationResponse::class.java),
            notDecodedHere(),
            notDecodedHere())
        service.previewStatusAdapter = moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse::class.java)
        service.messageDaoWrapper = MessageRepository(db)
        service.channelsRepository = ChannelsRepository(db, net.prefs, net.api)
        service.contactsInteractor = net.colleagueLoader(net.prefs, db)
        // The notification repository is built with the single type comment.
        service.notificationRepository = NotificationRepository(net.api, db.notificationDao(), setOf("comment"))
        // Binding and handing the binder to the starter comes last, after every field above has
        // been assigned.
        starter.onServiceConnected(null, service.onBind(null))
    }

    /**
     * Builds a like event by bob on item-1 of type timeline-item with the given count.
     */
    private fun like(count: Int) = mapOf("target" to mapOf("id" to "item-1", "typeName" to "timeline-item"),
        "sender" to mapOf("id" to "bob"), "count" to count, "created" to true)

    /** For the frames this test sends no adapter of these types is asked. */
    private fun <T> notDecodedHere() = object : JsonAdapter<T>() {
        // Throws as soon as a frame reaches it, so an unexpected decode fails the test instead of
        // passing silently.
        override fun fromJson(reader: JsonReader): T = error("not decoded in this test")
        override fun toJson(writer: JsonWriter, value: T?) = error("not encoded in this test")
    }

    @After
    fun stop() {
        // Destroys the service first, then closes the database and stops the backend it was using.
        service.onDestroy()
        db.close()
        net.stop()
    }

    @Test
    fun aSubscriptionReceivesTheBrokersEventsAgainAfterAReconnect() {
        // Sets the backend version that the manager consults when it builds the subscription
        // selector.
        net.prefs.setBackendVersion(BackendVersion(20, 3, 0))
        val topic = "item-1.timeline-item"
        // The token is issued by the broker for topic item-1.timeline-item, so the broker accepts
        // this subscription.
        val subscription = WebSocketSubscription("item-1", "timeline-item", broker.subscriptionToken(topic), SubscriptionDestination("/user/topic/like"))
        service.connect()
        // Three subscriptions for the user show the connection is up; the like subscription is
        // added only after that.
        net.waitFor { broker.subscriptionsOf(net.userId).size == 3 }
        val received = mutableListOf<WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse>()
        manager.observeSubscription(subscription).observeForever { if (it is WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse) received += it }
        net.waitFor { broker.subscriptionsOf(net.userId).contains("/user/topic/like" to topic) }

        // publishEvent returns how many subscribers received the frame, and 1 means exactly this
        // subscription.
        assertEquals(1, broker.publishEvent(net.userId, "/user/topic/like", "like.timeline-item", null, like(1), toSubscribe = topic))
        net.waitFor { received.size == 1 }
        assertEquals(1, received[0].content!!.count)

        // A subscription with a token the server did not issue ends the connection with an error:
        // the reconnect timer connects again and the known subscription is subscribed again.
        val refused = manager.observeSubscription(subscription.copy(topic = "item-2"))
        val refusedObserver = Observer<Any?> {}
        refused.observeForever(refusedObserver)
        // An empty subscription list shows the broker closed the connection and dropped all of the
        // user's subscriptions.
        net.waitFor { broker.subscriptionsOf(net.userId).isEmpty() }
        // Removing the refused observer before the reconnect leaves only the item-1 subscription
        // to be sent again.
        refused.removeObserver(refusedObserver)
        net.waitFor { // the client may see the close only now: its reconnect timer is then posted later
            // Each pass advances the main looper by the reconnect delay, so a timer posted late
            // still fires within the wait.
            shadowOf(Looper.getMainLooper()).idleFor(WebSocketService.RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
            broker.subscriptionsOf(net.userId).contains("/user/topic/like" to topic)
        }
        // The second event, with count 2, must reach the same observer through the renewed
        // subscription.
        assertEquals(1, broker.publishEvent(net.userId, "/user/topic/like", "like.timeline-item", null, like(2), toSubscribe = topic))
        net.waitFor { received.size == 2 }
        assertEquals(2, received[1].content!!.count)
    }

    @Test
    fun userTopicEventsUpdateTheStores() {
        // Seeds c1 as a group named Team; the events below change this row.
        db.channelDao().insert(Channel2("c1", ChannelType.GROUP, "Team", 1L, 2L, null, null, false, false))
        service.connect()
        net.waitFor { broker.subscriptionsOf(net.userId).size == 3 }

        // The updates arrive in order, so waiting for Renamed shows that the update with updatedId
        // 5 ended up in the row.
        broker.channelUpdated(net.userId, mapOf("id" to "c1", "type" to "GROUP", "name" to "Old", "updatedId" to 1))
        broker.channelUpdated(net.userId, mapOf("id" to "c1", "type" to "GROUP", "name" to "Renamed", "updatedId" to 5))
        broker.channelUpdated(net.userId, mapOf("id" to "c2", "type" to "GROUP", "name" to "Unknown", "updatedId" to 5))
        net.waitFor { row("SELECT name FROM channel WHERE id = 'c1'") == "Renamed" }
        // The message must become c1's latest message id and updated time, read back joined as
        // m1@1000, and must also be stored as a message row.
        broker.messageCreated(net.userId, mapOf("id" to "m1", "channelId" to "c1", "message" to "hi", "created" to 1000, "contact" to mapOf("id" to "bob")))
        net.waitFor { row("SELECT message || '@' || updated FROM channel WHERE id = 'c1'") == "m1@1000" }
        assertEquals("hi", row("SELECT message FROM message WHERE id = 'm1'"))
        // A status event sets the signed-in user's unread count for c1 to 4.
        broker.channelStatus(net.userId, "c1", 4)
        net.waitFor { row("SELECT count FROM unread_message_count WHERE channelId = 'c1' AND contactId = '${net.userId}'") == "4" }

        // Two notifications of one type on one target within a day: only the later stays
        broker.notification(net.userId, mapOf("id" to "n1", "created" to 1000, "typeName" to "comment", "target" to mapOf("id" to "t1", "name" to "timeline-item")))
        broker.notification(net.userId, mapOf("id" to "n2", "created" to 2000, "typeName" to "comment", "target" to mapOf("id" to "t1", "name" to "timeline-item")))
        // n3 carries the type other, which is outside the set the notification repository was
        // built with, and it is absent from the result too.
        broker.notification(net.userId, mapOf("id" to "n3", "created" to 3000, "typeName" to "other"))
        net.waitFor { row("SELECT group_concat(id) FROM notification") == "n2" }

        // The expected value c11 is c1 joined with its deleted flag 1; as the only value returned,
        // it also shows that c2 never got a row.
        broker.channelLeft(net.userId, "c1")
        // c2 was never stored: an unknown channel's change is dropped. c1 is marked deleted, and its messages go.
        net.waitFor { row("SELECT group_concat(id || deleted) FROM channel") == "c11" && row("SELECT count(*) FROM message") == "0" }
    }

    /** A group renamed by another member comes, as the server announces it, into the stored channel. */
    @Test
    fun aGroupAnotherMemberRenamesIsStoredWithItsNewName() {
        // Adds bea and makes c1 a group of her and the signed-in user on the server, matching the
        // c1 stored locally.
        val bea = net.backend.addUser("bea", "pw")
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1,
            "members" to listOf(net.userId, bea).map { mapOf("contact" to mapOf("id" to it)) }))
        db.channelDao().insert(Channel2("c1", ChannelType.GROUP, "Team", 1L, 1L, null, null, false, false))
        service.connect()
        net.waitFor { broker.subscriptionsOf(net.userId).size == 3 }

        // bea renames the group over HTTP with her own token; 200 shows the server accepted it,
        // and the new name must then reach the local row through the socket.
        assertEquals(200, net.callAs("bea", "PUT", "message-channels/c1/name", """{"name":"Crew"}"""))
        net.waitFor { row("SELECT name FROM channel WHERE id = 'c1'") == "Crew" }
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds no row.
     */
    private fun row(sql: String): String? = db.query(sql, null).use { if (it.moveToFirst()) it.getString(0) else null }
}
