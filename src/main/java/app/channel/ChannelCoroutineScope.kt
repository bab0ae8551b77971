/*
 * A CoroutineScope that holds the channel and message repositories and the error handler, and runs
 * on the given dispatcher.
 */
package app.channel

import errors.ErrorHandler
import app.message.repository.MessageRepository
import channels.ChannelsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class ChannelCoroutineScope(
        val channelsRepository: ChannelsRepository,
        val errorHandler: ErrorHandler,
        val messagesDaoWrapper: MessageRepository,
        val dispatcher: CoroutineContext
) : CoroutineScope {

    /**
     * The getter makes a new SupervisorJob on every read, so each launch gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + SupervisorJob()
}
