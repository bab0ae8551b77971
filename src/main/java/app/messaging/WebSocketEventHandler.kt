/*
 * Routes one callback type to several STOMP handlers, chosen once at construction by an integer
 * code, so the same class can act as lifecycle listener, topic consumer, reconnect tick handler or
 * payload parser. When the connection opens, it subscribes three user topics, each feeding a fresh
 * instance with codes 3, 4 and 5, and keeps those subscribers in the service's disposables. The
 * topic handlers decode JSON through the service's adapters and write messages, channel state and
 * notifications into Room, either directly with prepared statements or through Rx sources. Codes 0
 * to 6 return Unit, while code 7 and every other code return a parsed value to the caller.
 */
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
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.subscribers.LambdaSubscriber
import dao.ChannelQueryCallable
import entity.Contact
import errors.ErrorConsumer
import callbacks.DispatchLambda as ResultCallback
import kotlinx.coroutines.launch
import model.SocketResponse
import androidx.room.RoomSQLiteQuery
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import timber.log.Timber
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompMessage
import java.net.ProtocolException

/**
 * Handles STOMP lifecycle and topic events for [WebSocketService]; [eventType] selects the handler.
 */
class WebSocketEventHandler(
    val service: WebSocketService,
    val eventType: Int
) : Function1<Any?, Any?> {
    /**
     * Each branch casts input to the type its code expects, so a mismatched argument fails with
     * ClassCastException before any work is done.
     */
    override fun invoke(input: Any?): Any? {
        // This no-op consumer fills the onNext and onSuccess slots: topic frames are handled
        // inside doOnNext and the contact sync result is discarded, so subscribers only need a
        // real error path.
        val emptyConsumer = Functions.emptyConsumer<Any?>()
        return when (eventType) {
            0 -> {
                val event = input as LifecycleEvent
                // Lifecycle types other than ERROR fall through to Unit with no action, and the !!
                // throws if the event carries no type.
                val type = event.type!!
                if (type == LifecycleEvent.Type.ERROR) {
                    // Any pending reconnect timer is cancelled and cleared first, so the timer
                    // started below replaces it instead of running beside it.
                    service.reconnectTimerJob?.cancel()
                    service.reconnectTimerJob = null
                    val exception: Throwable = event.exception
                    // Only when the cause is a ProtocolException is a failure in starting the
                    // timer caught and passed to the error handler; in the other branch the same
                    // call can throw out of invoke.
                    if (exception.cause is ProtocolException) {
                        try {
                            Timber.d("Start reconnecting timer due to error: $exception")
                            service.startReconnectTimer()
                        } catch (e: Exception) {
                            service.errorHandler().handle(e)
                        }
                    } else {
                        Timber.d("Start reconnecting timer due to error: $exception")
                        service.startReconnectTimer()
                    }
                }
                Unit
            }
            1 -> {
                val event = input as LifecycleEvent
                // Lifecycle type ordinals: 0 = opened, 1 = closed, 2 = error
                when (event.type!!.ordinal) {
                    0 -> {
                        Timber.d("Stomp connection opened")

                        // Re-attach observers and subscriptions registered before the connection opened
                        val subscriptionManager = service.webSocketSubscriptionManager
                        // With no bound service, the stored subscriptions are not replayed, but
                        // the three topic subscriptions below are still made.
                        val boundService = subscriptionManager.webSocketServiceStarter.service
                        if (boundService != null) {
                            val liveDataByTopic = subscriptionManager.subscriptionLiveData
                            for (topic in liveDataByTopic.keys) {
                                val liveData = liveDataByTopic[topic]
                                val observer = subscriptionManager.subscriptionTasks[topic]
                                if (observer != null && liveData != null) {
                                    // The observer kept for this topic is detached from its
                                    // LiveData before the pending subscription for the same topic,
                                    // if any, is sent again through subscribe.
                                    liveData.removeSource(observer)
                                }
                                val subscription = subscriptionManager.pendingSubscriptions[topic]
                                if (subscription != null) {
                                    subscriptionManager.subscribe(boundService, subscription)
                                }
                            }
                        }

                        // All three topics follow the same pattern. doOnNext hands every frame to
                        // a new handler (code 3 here), and the subscriber ignores onNext, sends
                        // errors to the service's error handler and requests without limit. Each
                        // subscriber is added to disposables so it can be cancelled with the rest.
                        val messagingTopic = service.client.topic("/user/topic/messaging", null)
                        val messagingStream = messagingTopic.doOnNext(
                            FunctionConsumer(27, WebSocketEventHandler(service, 3))
                        )
                        val messagingSubscriber = LambdaSubscriber(emptyConsumer, ErrorConsumer(service.errorHandler(), 2), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
                        messagingStream.subscribe(messagingSubscriber)
                        val disposables = service.disposables
                        disposables.add(messagingSubscriber)

                        // Frames on this topic go to code 4, which only triggers a contact sync.
                        val updatedTopic = service.client.topic("/user/topic/updated", null)
                        val updatedStream = updatedTopic.doOnNext(
                            FunctionConsumer(28, WebSocketEventHandler(service, 4))
                        )
                        val updatedSubscriber = LambdaSubscriber(emptyConsumer, ErrorConsumer(service.errorHandler(), 3), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
                        updatedStream.subscribe(updatedSubscriber)
                        disposables.add(updatedSubscriber)

                        // Frames on this topic go to code 5, the notification handler.
                        val notificationTopic = service.client.topic("/user/topic/notification", null)
                        val notificationStream = notificationTopic.doOnNext(
                            FunctionConsumer(29, WebSocketEventHandler(service, 5))
                        )
                        val notificationSubscriber = LambdaSubscriber(emptyConsumer, ErrorConsumer(service.errorHandler(), 4), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
                        notificationStream.subscribe(notificationSubscriber)
                        disposables.add(notificationSubscriber)
                    }
                    1 -> Timber.d("Stomp connection closed")
                    // On this path the exception goes straight to the error handler and no
                    // reconnect timer is started; any other ordinal is ignored.
                    2 -> service.errorHandler().handle(event.exception)
                }
                Unit
            }
            2 -> {
                // The input must be a Throwable, and it is forwarded unchanged without any
                // reconnect or retry.
                val error = input as Throwable
                service.errorHandler().handle(error)
                Unit
            }
            3 -> {
                val message = input as StompMessage
                val logger = Timber
                logger.d("WebSocket, messaging, received this: ${message.payload}")
                val payload = message.payload
                // The adapter's result picks the branch below; a null or unmatched result reaches
                // the final else and is only logged.
                val socketResponse = service.socketResponseAdapter.fromJson(payload)
                if (socketResponse is WebSocketMessageCreatedResponse) {
                    val content = socketResponse.content
                    if (content != null) {
                        val messageDaoWrapper = service.messageDaoWrapper
                        // This builds a one-entry map from the converted message to its
                        // attachments, each converted with the response's channelId. A null
                        // attachment list becomes an empty list, so the message is still saved.
                        val messagesWithAttachments = listOf(content).map { response ->
                            response.toMessage() to (response.attachmentResponse?.map { attachment ->
                                attachment.toAttachment(response.channelId)
                            } ?: emptyList())
                        }.toMap()
                        // One contact is made per response, in the same order; a missing
                        // contactResponse yields Contact.EMPTY, so the list still lines up with
                        // the messages.
                        val contacts = listOf(content).map {
                            content.contactResponse?.toContact() ?: Contact.EMPTY
                        }
                        // Only the first saved message is used, and an empty result list would
                        // throw IndexOutOfBoundsException here and skip the channel update.
                        val savedMessage = messageDaoWrapper.saveMessages(contacts, messagesWithAttachments)[0]
                        val messageId = savedMessage.id
                        val created = content.created
                        val channelDao = messageDaoWrapper.channelDao
                        val database = channelDao.database
                        // Room throws here if this blocking write runs inside a suspending
                        // transaction, and the check happens before the shared statement is
                        // acquired.
                        database.assertNotSuspendingTransaction()
                        // The bind positions are 1 for the message id, 2 for created and 3 for the
                        // channel id. Ids come from the saved message, not the raw response. A
                        // null id binds NULL.
                        val statementHolder = channelDao.updateLastMessageStatement
                        val statement = statementHolder.acquire()
                        if (messageId == null) {
                            statement.bindNull(1)
                        } else {
                            statement.bindString(1, messageId)
                        }
                        statement.bindLong(2, created)
                        val channelId = savedMessage.channelId
                        if (channelId == null) {
                            statement.bindNull(3)
                        } else {
                            statement.bindString(3, channelId)
                        }
                        // Executes the prepared update inside a transaction
                        try {
                            // The inner finally always ends the transaction, even when the update throws. The outer
                            // finally always releases the statement.
                            database.beginTransaction()
                            try {
                                statement.executeUpdateDelete()
                                database.setTransactionSuccessful()
                            } finally {
                                database.endTransaction()
                            }
                        } finally {
                            statementHolder.release(statement)
                        }
                    }
                } else {
                    val disposables = service.disposables
                    if (socketResponse is WebSocketChannelStatusUpdatedResponse) {
                        val content = socketResponse.content
                        val channelDaoWrapper = service.channelDaoWrapper()
                        val channelId = content.channelId
                        val channelDao = channelDaoWrapper.channelDao
                        // A null channelId binds NULL. In SQL, "id = NULL" is never true, so
                        // EXISTS then yields 0.
                        val query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM channel where id=?) LIMIT 1", 1)
                        if (channelId == null) {
                            query.bindNull(1)
                        } else {
                            query.bindString(1, channelId)
                        }
                        // Single.fromCallable invokes the callable at subscription, and with no
                        // subscribeOn applied it runs on the thread calling invoke. The success
                        // consumer gets the result along with the service and the status content.
                        val callable = ChannelQueryCallable(channelDao, query, 0)
                        val source = callable
                        val single = Single.fromCallable(source)
                        val onSuccess = CallbackConsumer(0, ResultCallback(17, service, content))
                        val onError = CallbackConsumer(1, ErrorReporter(service.errorHandler(), 2))
                        // The observer is kept in disposables so it is disposed with the service's
                        // other subscriptions, and query failures go to the error handler.
                        val observer = ConsumerSingleObserver(onSuccess, onError)
                        single.subscribe(observer)
                        disposables.add(observer)
                    } else if (socketResponse is WebSocketChannelUpdatedResponse) {
                        val channelResponse = socketResponse.channelResponse
                        val channelDaoWrapper = service.channelDaoWrapper()
                        val id = channelResponse.id
                        val channelDao = channelDaoWrapper.channelDao
                        // A null id binds NULL, and "channel.id = NULL" matches no row.
                        val query = RoomSQLiteQuery.acquire("SELECT updatedId FROM channel WHERE channel.id = ?", 1)
                        if (id == null) {
                            query.bindNull(1)
                        } else {
                            query.bindString(1, id)
                        }
                        val callable = ChannelQueryCallable(channelDao, query, 1)
                        // If the callable returns null, the Maybe completes empty. The update
                        // check and the success callback are then both skipped, and only the no-op
                        // completion action runs.
                        val maybe = Maybe.fromCallable(callable)
                        val updateCheck = ChannelUpdateFunction(0, service, channelResponse)
                        // doOnSuccess runs the update check before the success consumer sees the
                        // value, so both get the same result in that order.
                        val checked = maybe.doOnSuccess(updateCheck)
                        val onSuccess = CallbackConsumer(2, ResultCallback(18, channelResponse, service))
                        val onError = CallbackConsumer(3, ErrorReporter(service.errorHandler(), 3))
                        val observer = MaybeCallbackObserver(onSuccess, onError, Functions.EMPTY_ACTION)
                        checked.subscribe(observer)
                        disposables.add(observer)
                    } else if (socketResponse is WebSocketChannelLeaveResponse) {
                        val channelId = socketResponse.channelId
                        val channelDaoWrapper = service.channelDaoWrapper()
                        // firstElement takes only the first emission of the channel stream and
                        // then cancels it; if the stream completes with nothing, the success
                        // callback is not called.
                        val completable = channelDaoWrapper.channelDao.observeChannel(channelId).firstElement()
                        val onComplete = CallbackConsumer(4, ResultCallback(19, service, channelId))
                        val onError = CallbackConsumer(5, ErrorReporter(service.errorHandler(), 4))
                        val observer = MaybeCallbackObserver(onComplete, onError, Functions.EMPTY_ACTION)
                        completable.subscribe(observer)
                        disposables.add(observer)
                    } else {
                        // This logs both the frame's command and the raw payload, so unmatched responses can
                        // be traced.
                        logger.e("Unknown web socket event: ${message.stompCommand}: $payload")
                    }
                }
                Unit
            }
            4 -> {
                val message = input as StompMessage
                Timber.d("WebSocket, user updated/deleted, received this: ${message.payload}")

                // The payload is only logged, and any frame on this topic triggers a full contact
                // sync whose result is discarded. Unlike the other subscriptions here, this one is
                // not added to disposables.
                val single = service.contactsInteractor.syncContacts()
                val onError = ErrorConsumer(service.errorHandler(), 5)
                single.subscribe(emptyConsumer, onError)
                Unit
            }
            5 -> {
                val message = input as StompMessage
                val socketResponse = service.socketResponseAdapter.fromJson(message.payload)
                // A response of another type, a null notification or a type name not listed as
                // supported is dropped without logging.
                if (socketResponse is WebSocketNotificationResponse) {
                    val notification = socketResponse.content.notification
                    if (notification != null) {
                        if (service.notificationRepository.supportedTypeNames.contains(notification.typeName)) {
                            val repository = service.notificationRepository
                            val target = notification.target
                            // A null target or a null target name passes this check; processing
                            // stops only for a non-null name that matches no enum value.
                            if (target != null) {
                                val name = target.name
                                // Notifications whose target type is unknown are skipped
                                if (name != null && NotificationTargetTypeEnum.entries.none { it.value == name }) {
                                    // This returns from invoke itself, not just from the when
                                    // branch, so nothing is deleted or inserted.
                                    return Unit
                                }
                            }
                            val storedNotification = notification.toNotification()
                            // A null typeName compares false here and so takes the target-based
                            // branch.
                            val isUserFollow = storedNotification.typeName == "user-follow"
                            val notificationDao = repository.notificationDao
                            val created = storedNotification.created
                            val typeName = storedNotification.typeName
                            if (isUserFollow) {
                                // The cutoff subtracts a fixed offset from created. For example,
                                // created 1,000,000,000 gives since 913,600,000, which is bound as
                                // parameter 2 after the type name in parameter 1.
                                val since = created - 86400000
                                val database = notificationDao.database
                                database.assertNotSuspendingTransaction()
                                val statementHolder = notificationDao.deleteByTypeStatement
                                val statement = statementHolder.acquire()
                                if (typeName == null) {
                                    statement.bindNull(1)
                                } else {
                                    statement.bindString(1, typeName)
                                }
                                statement.bindLong(2, since)
                                // As in the message branch, the transaction ends and the statement
                                // is released even if the delete throws.
                                try {
                                    database.beginTransaction()
                                    try {
                                        statement.executeUpdateDelete()
                                        database.setTransactionSuccessful()
                                    } finally {
                                        database.endTransaction()
                                    }
                                } finally {
                                    statementHolder.release(statement)
                                }
                            } else {
                                val targetId = storedNotification.targetId
                                // Without a targetId, no existing rows are deleted, but the new
                                // notification is still inserted below.
                                if (targetId != null) {
                                    // The bind order here is targetId, typeName, then since, one
                                    // position later than in the type-only delete above.
                                    val since = created - 86400000
                                    val database = notificationDao.database
                                    database.assertNotSuspendingTransaction()
                                    val statementHolder = notificationDao.deleteByTargetAndTypeStatement
                                    val statement = statementHolder.acquire()
                                    statement.bindString(1, targetId)
                                    if (typeName == null) {
                                        statement.bindNull(2)
                                    } else {
                                        statement.bindString(2, typeName)
                                    }
                                    statement.bindLong(3, since)
                                    try {
                                        database.beginTransaction()
                                        try {
                                            statement.executeUpdateDelete()
                                            database.setTransactionSuccessful()
                                        } finally {
                                            database.endTransaction()
                                        }
                                    } finally {
                                        statementHolder.release(statement)
                                    }
                                }
                            }
                            // The insert runs after any delete on every path that passes the
                            // checks above, including when no delete ran.
                            notificationDao.insert(storedNotification)
                        }
                    }
                }
                Unit
            }
            6 -> {
                // The Long value itself is unused; the cast only enforces the input type.
                input as Long
                Timber.d("WebSocket, calling disconnect() and connect()")

                // The coroutine runs disconnect and then connect in order, but invoke returns Unit
                // at once without waiting for either.
                service.launch {
                    service.disconnect()
                    service.connect()
                }
                Unit
            }
            7 -> {
                val message = input as StompMessage
                // Any exception from logging or parsing becomes WebSocketResponse.Failed. The
                // StompMessage cast above sits outside the try, so a wrong input type still
                // throws.
                val response: SocketResponse = try {
                    Timber.d("Websocket, Received event: ${message.payload}")

                    val socketResponse = service.socketResponseAdapter.fromJson(message.payload)
                    // A null result, or one that is not a SocketResponse, also maps to Failed.
                    socketResponse as? SocketResponse ?: WebSocketResponse.Failed
                } catch (e: Exception) {
                    Timber.d("Websocket, Messaging failed due to error: $e")

                    WebSocketResponse.Failed
                }
                response
            }
            else -> {
                // Every code not handled above, including negative values and values above 7,
                // parses a preview status.
                val message = input as StompMessage
                // A null parse result, content or status falls back to PreviewStatus.PROCESSING,
                // while exceptions from fromJson are not caught.
                service.previewStatusAdapter.fromJson(message.payload)?.content?.status
                    ?: PreviewStatus.PROCESSING
            }
        }
    }
}
