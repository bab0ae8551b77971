// Stand-in for the STOMP 1.2 side of the app's backend websocket (`GET /{context}/websocket`): CONNECT,
// SUBSCRIBE (with the `selector: headers.toSubscribe=='<topic>'` and `subscriptionToken` headers),
// UNSUBSCRIBE, DISCONNECT, RECEIPT and ERROR frames, and MESSAGE frames routed to the subscriptions of
// the user the websocket was opened for. Tests publish the app's socket events ({uid, route, event,
// content}) to a user's topics. All state is in memory.
package backend

import com.squareup.moshi.Moshi
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

/** Serves STOMP on [backend]'s websocket from construction on. */
class StompBroker(private val backend: Backend) : WebSocketListener() {

    private class Subscription(val id: String, val destination: String, val topic: String?)

    private class Connection(val userId: String) {
        @Volatile var connected = false
        val subscriptions = ConcurrentHashMap<String, Subscription>()
    }

    private val connections = ConcurrentHashMap<WebSocket, Connection>()
    private val topicTokens = ConcurrentHashMap<String, String>()
    private val messageIds = AtomicLong()
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    init {
        backend.webSocketListener = this
    }

    /** The token the app must send to subscribe to [topic] with a selector (issued once per topic). */
    fun subscriptionToken(topic: String): String = topicTokens.getOrPut(topic) { UUID.randomUUID().toString() }

    /** The (destination, topic) of each live subscription of [userId]; topic is null without a selector. */
    fun subscriptionsOf(userId: String): List<Pair<String, String?>> = connections.values.filter { it.userId == userId }
        .flatMap { connection -> connection.subscriptions.values.map { it.destination to it.topic } }

    /**
     * Sends [payload] as a MESSAGE frame to each subscription of [userId] on [destination] whose
     * selector accepts [toSubscribe] (a subscription without selector takes every message). Returns
     * how many frames went out.
     */
    fun publish(userId: String, destination: String, payload: String, toSubscribe: String? = null): Int {
        var sent = 0
        connections.forEach { (socket, connection) ->
            if (connection.userId != userId || !connection.connected) return@forEach
            connection.subscriptions.values.filter { it.destination == destination && (it.topic == null || it.topic == toSubscribe) }.forEach {
                val headers = mutableListOf(StompHeader("subscription", it.id), StompHeader("message-id", messageIds.incrementAndGet().toString()),
                    StompHeader("destination", destination), StompHeader("content-type", "application/json"))
                if (toSubscribe != null) headers += StompHeader("toSubscribe", toSubscribe)
                if (socket.send(StompMessage("MESSAGE", headers, payload).compile())) sent++
            }
        }
        return sent
    }

    /** Publishes the socket frame {uid, route, event, content}; see [publish]. */
    fun publishEvent(userId: String, destination: String, route: String, event: String?, content: Any?, toSubscribe: String? = null): Int =
        publish(userId, destination, json.toJson(mapOf("uid" to UUID.randomUUID().toString(), "route" to route, "event" to event, "content" to content)), toSubscribe)

    fun messageCreated(userId: String, message: Map<String, Any?>) = publishEvent(userId, MESSAGING, "messaging", "NEW_MESSAGE", message)

    fun messageUpdated(userId: String, message: Map<String, Any?>) = publishEvent(userId, MESSAGING, "messaging", "MESSAGE_UPDATED", message)

    fun channelStatus(userId: String, channelId: String, unreadCount: Long) =
        publishEvent(userId, MESSAGING, "messaging", "CHANNEL_ACTION", mapOf("channelId" to channelId, "unreadCount" to unreadCount))

    fun channelUpdated(userId: String, channel: Map<String, Any?>) = publishEvent(userId, MESSAGING, "messaging", "CHANNEL_CHANGE", mapOf("messageChannel" to channel))

    /** The users with a socket open, each once. */
    private fun connectedUsers() = connections.values.map { it.userId }.distinct()

    fun channelLeft(userId: String, channelId: String) = publishEvent(userId, MESSAGING, "messaging", "USER_LEFT_CHANNEL", channelId)

    /** The user [contactId] changed: each connected user is told, the user too (their other devices); the app syncs on any frame here. */
    fun contactUpdated(contactId: String) = connectedUsers().sumOf { publishEvent(it, UPDATED, "user", "UPDATED", contactId) }

    fun notification(userId: String, notification: Map<String, Any?>) =
        publishEvent(userId, NOTIFICATION, "notification", null, mapOf("notification" to notification))

    /**
     * The topics of [user]'s timeline-item subscriptions that hear of the item [itemId]: the item's own, and the timelines (topics
     * subscribed without a token, which here list every item).
     */
    private fun itemTopics(user: String, itemId: String?) = subscriptionsOf(user)
        .filter { it.first == TIMELINE_ITEM && (it.second == itemId || it.second?.let { topic -> topicTokens.containsKey(topic) } != true) }.distinct()

    /**
     * The timeline item [itemId] is gone: each connected user's timeline-item subscriptions that hear of it ([itemTopics]) get
     * {route "timeline.item", event "DELETED", content: the item's id}.
     */
    fun timelineItemDeleted(itemId: String) = connectedUsers().sumOf { user ->
        itemTopics(user, itemId).sumOf { publishEvent(user, TIMELINE_ITEM, "timeline.item", "DELETED", itemId, it.second) }
    }

    /**
     * [authorId] posted the timeline item [itemId]: each other connected user's timelines ([itemTopics] of no item) get
     * {route "timeline.item.created", content: {id, authorId, token}}.
     */
    fun timelineItemCreated(itemId: String, authorId: String) = connectedUsers().filter { it != authorId }.sumOf { user ->
        itemTopics(user, null).sumOf { publishEvent(user, TIMELINE_ITEM, "timeline.item.created", null, mapOf("id" to itemId, "authorId" to authorId, "token" to UUID.randomUUID().toString()), it.second) }
    }

    /**
     * [senderId] liked ([created]) or unliked the timeline item [itemId], which now has [count] likes: each connected user's
     * timeline-item subscriptions that hear of it ([itemTopics]) get {route "like.timeline-item", content: {target, sender, count, created, senderReaction}}
     * ([senderReaction]: the sender's reaction, if any).
     */
    fun timelineItemLiked(itemId: String, senderId: String, count: Int, created: Boolean, senderReaction: String? = null) = connectedUsers().sumOf { user ->
        itemTopics(user, itemId).sumOf {
            publishEvent(user, TIMELINE_ITEM, "like.timeline-item", null, mapOf("target" to mapOf("id" to itemId, "typeName" to "timeline-item"),
                "sender" to mapOf("id" to senderId), "count" to count, "created" to created, "senderReaction" to senderReaction), it.second)
        }
    }

    /**
     * [senderId] liked ([created]) or unliked the comment [commentId], which now has [count] likes: the subscriptions to that
     * comment get {route "like.comment", content: {target, sender, count, created, senderReaction}} ([senderReaction]: the
     * sender's reaction, if any).
     */
    fun commentLiked(commentId: String, senderId: String, count: Int, created: Boolean, senderReaction: String? = null) = connectedUsers().sumOf { user ->
        publishEvent(user, COMMENT, "like.comment", null, mapOf("target" to mapOf("id" to commentId, "typeName" to "comment"),
            "sender" to mapOf("id" to senderId), "count" to count, "created" to created, "senderReaction" to senderReaction), commentId)
    }

    /**
     * A comment on the [targetType] [targetId] was posted, edited or deleted ([event] CREATED, UPDATED, DELETED): each connected
     * user's subscriptions to that target get {route "comment", event, content: [content] of the user}.
     */
    fun commentEvent(targetType: String, targetId: String, event: String, content: (String) -> Any?) = connectedUsers()
        .sumOf { user -> publishEvent(user, "/user/topic/$targetType", "comment", event, content(user), targetId) }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        connections[webSocket] = Connection(response.header(USER_HEADER)!!)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val connection = connections[webSocket] ?: return
        val frame = StompMessage.parse(text) ?: return // a heart-beat
        val command = frame.stompCommand
        if (!connection.connected && command != "CONNECT" && command != "STOMP") return error(webSocket, "Not connected")
        when (command) {
            "CONNECT", "STOMP" -> {
                if (frame.findHeader("accept-version")?.split(",")?.contains("1.2") != true) return error(webSocket, "Supported version is 1.2")
                connection.connected = true
                webSocket.send(StompMessage("CONNECTED", listOf(StompHeader("version", "1.2"), StompHeader("heart-beat", "0,10000")), null).compile())
                return
            }
            "SUBSCRIBE" -> {
                val id = frame.findHeader("id") ?: return error(webSocket, "SUBSCRIBE without id")
                val destination = frame.findHeader("destination") ?: return error(webSocket, "SUBSCRIBE without destination")
                val selector = frame.findHeader("selector")
                val topic = selector?.let { SELECTOR.matchEntire(it)?.groupValues?.get(1) ?: return error(webSocket, "Unsupported selector $it") }
                if (topic != null && topicTokens[topic] != frame.findHeader("subscriptionToken")) return error(webSocket, "Invalid subscription token")
                connection.subscriptions[id] = Subscription(id, destination, topic)
            }
            "UNSUBSCRIBE" -> connection.subscriptions.remove(frame.findHeader("id") ?: return error(webSocket, "UNSUBSCRIBE without id"))
            "DISCONNECT" -> {
                connection.subscriptions.clear()
                connection.connected = false
            }
            else -> return error(webSocket, "Unsupported command $command")
        }
        frame.findHeader("receipt")?.let { webSocket.send(StompMessage("RECEIPT", listOf(StompHeader("receipt-id", it)), null).compile()) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        connections.remove(webSocket)
        webSocket.close(code, null)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        connections.remove(webSocket)
    }

    /** STOMP: an ERROR frame ends the connection. */
    private fun error(webSocket: WebSocket, message: String) {
        webSocket.send(StompMessage("ERROR", listOf(StompHeader("message", message)), null).compile())
        connections.remove(webSocket)
        webSocket.close(1002, message)
    }

    companion object {
        const val MESSAGING = "/user/topic/messaging"
        const val UPDATED = "/user/topic/updated"
        const val NOTIFICATION = "/user/topic/notification"
        const val TIMELINE_ITEM = "/user/topic/timeline-item"
        const val COMMENT = "/user/topic/comment"

        /** The upgrade response header that names the signed-in user to the broker. */
        const val USER_HEADER = "X-Backend-User"
        private val SELECTOR = Regex("headers\\.toSubscribe\\s*==\\s*'([^']*)'")
    }
}
