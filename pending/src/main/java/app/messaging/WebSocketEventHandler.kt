package app.messaging

import com.quaranix.messenger.android.io.model.receive.NotificationTargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.PreviewStatus
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelLeaveResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketNotificationResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import consumers.FunctionConsumer
import dao.ChannelQueryCallable
import entity.Contact
import errors.ErrorConsumer
import handlers.ResultCallback
import kotlinx.coroutines.launch
import model.SocketResponse
import java.net.ProtocolException

/**
 * Handles STOMP lifecycle and topic events for [WebSocketService]; [eventType] selects the handler.
 */
class WebSocketEventHandler(
    val service: WebSocketService,
    val eventType: Int
) : Function1<Any?, Any?> {
    /**
     * The input is cast to the type this eventType expects, so an input of any other type throws
     * ClassCastException. Any eventType outside 0 to 7 reaches the last branch.
     */
    override fun invoke(input: Any?): Any? {
        val emptyConsumer = tq.f_2.d
        return when (eventType) {
            0 -> {
                val event = input as jz.b_2
                // This throws if the lifecycle event carries no type. Events of any other type are
                // ignored in this branch.
                val type = event.a!!
                if (type == jz.a_2.ERROR) {
                    // The previous timer job is cancelled and cleared before a new one is started,
                    // so an earlier pending job cannot also fire.
                    service.reconnectTimerJob?.cancel()
                    service.reconnectTimerJob = null
                    val exception: Throwable = event.b
                    // Only in this branch are failures from startReconnectTimer sent to the error
                    // handler. In the other branch they propagate out of invoke.
                    if (exception.cause is ProtocolException) {
                        try {
                            hz.c_2.a.a("Start reconnecting timer due to error: $exception")
                            service.startReconnectTimer()
                        } catch (e: Exception) {
                            service.errorHandler().handle(e)
                        }
                    } else {
                        hz.c_2.a.a("Start reconnecting timer due to error: $exception")
                        service.startReconnectTimer()
                    }
                }
                Unit
            }
            1 -> {
                // This throws if the lifecycle event carries no type.
                val event = input as jz.b_2
                // Lifecycle type ordinals: 0 = opened, 1 = closed, 2 = error
                when (event.a!!.ordinal) {
                    0 -> {
                        hz.c_2.a.a("Stomp connection opened")

                        // Re-attach observers and subscriptions registered before the connection opened
                        val subscriptionManager = service.webSocketSubscriptionManager
                        // When no service is bound, nothing is re-attached, but the three topics
                        // below are still subscribed.
                        val boundService = subscriptionManager.connection.service
                        if (boundService != null) {
                            val liveDataByTopic = subscriptionManager.liveDataByTopic
                            for (topic in liveDataByTopic.keys) {
                                val liveData = liveDataByTopic[topic]
                                val observer = subscriptionManager.observersByTopic[topic]
                                // A topic can have live data without an observer. It is
                                // re-observed only when both are present.
                                if (observer != null && liveData != null) {
                                    liveData.o(observer)
                                }
                                val subscription = subscriptionManager.subscriptionsByTopic[topic]
                                if (subscription != null) {
                                    subscriptionManager.subscribe(boundService, subscription)
                                }
                            }
                        }

                        // This runs on every open event, so each reconnect subscribes these topics
                        // again. Frames from each topic are routed back into this class with
                        // eventType 3, 4 or 5.
                        val messagingTopic = service.client.e("/user/topic/messaging", null)
                        val messagingStream = xq.s_2(
                            messagingTopic,
                            FunctionConsumer(27, WebSocketEventHandler(service, 3)),
                            emptyConsumer
                        )
                        val messagingSubscriber = er.c_2(emptyConsumer, ErrorConsumer(service.errorHandler(), 2))
                        messagingStream.f(messagingSubscriber)
                        val disposables = service.disposables
                        r0.e_2.C(disposables, messagingSubscriber)

                        val updatedTopic = service.client.e("/user/topic/updated", null)
                        val updatedStream = xq.s_2(
                            updatedTopic,
                            FunctionConsumer(28, WebSocketEventHandler(service, 4)),
                            emptyConsumer
                        )
                        val updatedSubscriber = er.c_2(emptyConsumer, ErrorConsumer(service.errorHandler(), 3))
                        updatedStream.f(updatedSubscriber)
                        r0.e_2.C(disposables, updatedSubscriber)

                        val notificationTopic = service.client.e("/user/topic/notification", null)
                        val notificationStream = xq.s_2(
                            notificationTopic,
                            FunctionConsumer(29, WebSocketEventHandler(service, 5)),
                            emptyConsumer
                        )
                        val notificationSubscriber = er.c_2(emptyConsumer, ErrorConsumer(service.errorHandler(), 4))
                        notificationStream.f(notificationSubscriber)
                        r0.e_2.C(disposables, notificationSubscriber)
                    }
                    1 -> hz.c_2.a.a("Stomp connection closed")
                    2 -> service.errorHandler().handle(event.b)
                }
                Unit
            }
            2 -> {
                val error = input as Throwable
                service.errorHandler().handle(error)
                Unit
            }
            3 -> {
                val message = input as jz.d_2
                val logger = hz.c_2.a
                logger.a("WebSocket, messaging, received this: ${message.c}")
                val payload = message.c
                // A null or unrecognised response matches none of the types below and ends in the
                // "Unknown web socket event" log.
                val socketResponse = service.socketResponseAdapter.fromJson(payload)
                if (socketResponse is WebSocketMessageCreatedResponse) {
                    val content = socketResponse.content
                    if (content != null) {
                        val messageDaoWrapper = service.messageDaoWrapper
                        // This maps the single message to its attachments. A missing attachment
                        // list becomes an empty list rather than null.
                        val messagesWithAttachments = listOf(content).map { response ->
                            response.toMessage() to (response.attachmentResponse?.map { attachment ->
                                attachment.toAttachment(response.channelId)
                            } ?: emptyList())
                        }.toMap()
                        // There is one contact per message, so this list lines up with the map
                        // above. A missing contact becomes Contact.EMPTY.
                        val contacts = listOf(content).map {
                            content.contactResponse?.toContact() ?: Contact.EMPTY
                        }
                        // Only the first saved message is used. An empty result would throw here.
                        val savedMessage = messageDaoWrapper.saveMessages(contacts, messagesWithAttachments)[0]
                        val messageId = savedMessage.id
                        val created = content.created
                        val channelDao = messageDaoWrapper.channelDao
                        val database = channelDao.database
                        database.b()
                        // The bind positions are 1 for the message id, 2 for created and 3 for the
                        // channel id. Ids come from the saved message, not the raw response. A
                        // null id binds through Z.
                        val statementHolder = channelDao.updateLastMessageStatement
                        val statement = statementHolder.c()
                        if (messageId == null) {
                            statement.Z(1)
                        } else {
                            statement.o(1, messageId)
                        }
                        statement.F(2, created)
                        val channelId = savedMessage.channelId
                        if (channelId == null) {
                            statement.Z(3)
                        } else {
                            statement.o(3, channelId)
                        }
                        // Executes the prepared update inside a transaction
                        try {
                            // The inner finally always runs m, even when t throws. The outer
                            // finally always hands the statement back with f.
                            database.c()
                            try {
                                statement.t()
                                database.r()
                            } finally {
                                database.m()
                            }
                        } finally {
                            statementHolder.f(statement)
                        }
                    }
                } else {
                    val disposables = service.disposables
                    if (socketResponse is WebSocketChannelStatusUpdatedResponse) {
                        val content = socketResponse.content
                        val channelDaoWrapper = service.channelDaoWrapper()
                        val channelId = content.channelId
                        val channelDao = channelDaoWrapper.channelDao
                        // A null channelId binds through Z. In SQL, "id = NULL" is never true, so
                        // EXISTS then yields 0.
                        val query = oj.l_2.U(1, "SELECT EXISTS(SELECT 1 FROM channel where id=?) LIMIT 1")
                        if (channelId == null) {
                            query.Z(1)
                        } else {
                            query.o(1, channelId)
                        }
                        // The observer is kept in service.disposables. The query result goes to
                        // the ResultCallback built with the status content.
                        val callable = ChannelQueryCallable(channelDao, query, 0)
                        val source = k7.c_2(callable, 8)
                        val single = br.b_2(source, 0)
                        val onSuccess = CallbackConsumer(0, ResultCallback(17, service, content))
                        val onError = CallbackConsumer(1, ErrorReporter(service.errorHandler(), 2))
                        val observer = vq.g_2(onSuccess, onError)
                        single.e(observer)
                        r0.e_2.C(disposables, observer)
                    } else if (socketResponse is WebSocketChannelUpdatedResponse) {
                        val channelResponse = socketResponse.channelResponse
                        val channelDaoWrapper = service.channelDaoWrapper()
                        val id = channelResponse.id
                        val channelDao = channelDaoWrapper.channelDao
                        // A null id binds through Z, and "channel.id = NULL" matches no row.
                        val query = oj.l_2.U(1, "SELECT updatedId FROM channel WHERE channel.id = ?")
                        if (id == null) {
                            query.Z(1)
                        } else {
                            query.o(1, id)
                        }
                        val callable = ChannelQueryCallable(channelDao, query, 1)
                        val maybe = yq.i_2(callable)
                        val updateCheck = ChannelUpdateFunction(0, service, channelResponse)
                        // ChannelUpdateFunction receives the response next to the stored updatedId
                        // before the success callback runs.
                        val checked = yq.m_2(maybe, emptyConsumer, updateCheck)
                        val onSuccess = CallbackConsumer(2, ResultCallback(18, channelResponse, service))
                        val onError = CallbackConsumer(3, ErrorReporter(service.errorHandler(), 3))
                        val observer = yq.b_2(onSuccess, onError)
                        checked.b(observer)
                        r0.e_2.C(disposables, observer)
                    } else if (socketResponse is WebSocketChannelLeaveResponse) {
                        val channelId = socketResponse.channelId
                        val channelDaoWrapper = service.channelDaoWrapper()
                        val completable = channelDaoWrapper.channelDao.observeChannel(channelId).n()
                        val onComplete = CallbackConsumer(4, ResultCallback(19, service, channelId))
                        val onError = CallbackConsumer(5, ErrorReporter(service.errorHandler(), 4))
                        val observer = vq.j_2(onComplete, onError)
                        completable.a(observer)
                        r0.e_2.C(disposables, observer)
                    } else {
                        // This logs both message.a and the raw payload, so unmatched responses can
                        // be traced.
                        logger.d("Unknown web socket event: ${message.a}: $payload")
                    }
                }
                Unit
            }
            4 -> {
                val message = input as jz.d_2
                hz.c_2.a.a("WebSocket, user updated/deleted, received this: ${message.c}")

                // Every frame on this topic triggers a full contact sync. The payload is only
                // logged, never parsed.
                val single = service.contactsInteractor.syncContacts()
                val onError = ErrorConsumer(service.errorHandler(), 5)
                single.e(vq.g_2(emptyConsumer, onError))
                Unit
            }
            5 -> {
                val message = input as jz.d_2
                val socketResponse = service.socketResponseAdapter.fromJson(message.c)
                if (socketResponse is WebSocketNotificationResponse) {
                    val notification = socketResponse.content.notification
                    if (notification != null) {
                        // Notifications are dropped when their typeName is not supported. They are
                        // also dropped when their target names a type that no
                        // NotificationTargetTypeEnum entry has. A missing target, or a target with
                        // no name, still passes.
                        if (service.notificationRepository.supportedTypeNames.contains(notification.typeName)) {
                            val repository = service.notificationRepository
                            val target = notification.target
                            if (target != null) {
                                val name = target.name
                                // Notifications whose target type is unknown are skipped
                                if (name != null && NotificationTargetTypeEnum.entries.none { it.value == name }) {
                                    return Unit
                                }
                            }
                            val storedNotification = notification.toNotification()
                            // For "user-follow", rows are matched by type only. For other types,
                            // rows are matched by target and type, and only when targetId is
                            // present.
                            val isUserFollow = storedNotification.typeName == "user-follow"
                            val notificationDao = repository.notificationDao
                            val created = storedNotification.created
                            val typeName = storedNotification.typeName
                            if (isUserFollow) {
                                // For example, created 90000000 gives since 3600000.
                                val since = created - 86400000
                                val database = notificationDao.database
                                database.b()
                                val statementHolder = notificationDao.deleteByTypeStatement
                                val statement = statementHolder.c()
                                if (typeName == null) {
                                    statement.Z(1)
                                } else {
                                    statement.o(1, typeName)
                                }
                                statement.F(2, since)
                                // The transaction is always ended and the statement always
                                // returned, even when the delete throws.
                                try {
                                    database.c()
                                    try {
                                        statement.t()
                                        database.r()
                                    } finally {
                                        database.m()
                                    }
                                } finally {
                                    statementHolder.f(statement)
                                }
                            } else {
                                val targetId = storedNotification.targetId
                                // Without a targetId, nothing is deleted and the notification is
                                // still inserted.
                                if (targetId != null) {
                                    val since = created - 86400000
                                    val database = notificationDao.database
                                    database.b()
                                    val statementHolder = notificationDao.deleteByTargetAndTypeStatement
                                    val statement = statementHolder.c()
                                    statement.o(1, targetId)
                                    if (typeName == null) {
                                        statement.Z(2)
                                    } else {
                                        statement.o(2, typeName)
                                    }
                                    statement.F(3, since)
                                    try {
                                        database.c()
                                        try {
                                            statement.t()
                                            database.r()
                                        } finally {
                                            database.m()
                                        }
                                    } finally {
                                        statementHolder.f(statement)
                                    }
                                }
                            }
                            // The delete runs before this insert, so the new notification is never
                            // removed by it.
                            notificationDao.insert(storedNotification)
                        }
                    }
                }
                Unit
            }
            6 -> {
                // The Long value is only type-checked, never used.
                input as Long
                hz.c_2.a.a("WebSocket, calling disconnect() and connect()")

                // Disconnect finishes before connect starts inside the coroutine. This branch
                // returns Unit before either has run.
                service.launch {
                    service.disconnect()
                    service.connect()
                }
                Unit
            }
            7 -> {
                val message = input as jz.d_2
                // Unlike eventTypes 3 and 5, parse exceptions are caught here. Any failure or
                // non-SocketResponse result yields WebSocketResponse.Failed.
                val response: SocketResponse = try {
                    hz.c_2.a.a("Websocket, Received event: ${message.c}")

                    val socketResponse = service.socketResponseAdapter.fromJson(message.c)
                    socketResponse as? SocketResponse ?: WebSocketResponse.Failed
                } catch (e: Exception) {
                    hz.c_2.a.a("Websocket, Messaging failed due to error: $e")

                    WebSocketResponse.Failed
                }
                response
            }
            else -> {
                val message = input as jz.d_2
                // A null preview, content or status falls back to PROCESSING.
                service.previewStatusAdapter.fromJson(message.c)?.content?.status
                    ?: PreviewStatus.PROCESSING
            }
        }
    }
}
