package app.channel

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException
import app.timeline.tracking.DeliveryStatus

/** Kind 2: before the first read, one pass over what may already wait to be sent. */
class FlowStartAction(private val kind: Int, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) = collector.emit(true)
}

/** Kind 4: a read that failed on the connection is tried again after 2 s; other failures end the watch. */
class FlowRetryPredicate(private val kind: Int, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (FlowCollector<Any?>, Throwable, Long) -> Boolean {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable, attempt: Long): Boolean {
        if (cause !is IOException) return false
        delay(2_000)
        return true
    }
}

/**
 * Sends the user's messages still waiting (SENDING, no server id), oldest first, whenever some may
 * wait: each sent one is stored under the server's id, with its time, as delivered (and as its chat's last message); one the server refuses
 * is stored as failed. Without a connection they stay waiting for the next pass.
 */
class UnsentMessageCollector(private val owner: ChannelCoroutineScope) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value != true) return
        val messages = owner.messagesDaoWrapper
        for (message in messages.unsentMessages()) {
            try {
                val sent = owner.channelsRepository.sendMessage(message)
                // Kept under the server's id, as a received message is, so the server's copy (a chat's last message) updates this row.
                messages.messageDao.database.runInTransaction {
                    messages.deleteMessage(message.id)
                    messages.saveMessages(listOf(message.copy(id = sent.id, serverId = sent.id, created = sent.created, updatedId = sent.updatedId,
                        syncingState = DeliveryStatus.DELIVERED)))
                    // It is now the chat's last message, as a received one becomes: the chats tab shows it and puts the chat on top.
                    val lastMessage = messages.channelDao.updateLastMessageStatement
                    val update = lastMessage.acquire()
                    try {
                        androidx.sqlite.db.SimpleSQLiteQuery.bind(update, arrayOf<Any?>(sent.id, sent.created, message.channelId))
                        update.executeUpdateDelete()
                    } finally {
                        lastMessage.release(update)
                    }
                }
            } catch (e: HttpException) {
                messages.saveMessages(listOf(message.copy(syncingState = DeliveryStatus.FAILED)))
                owner.errorHandler.handle(e)
            } catch (e: IOException) {
                owner.errorHandler.handle(e)
                return
            }
        }
    }
}
