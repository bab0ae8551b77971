package app.sync

import app.channel.ChannelCoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/** Kind 1: a failed read of the unsent messages goes to [owner]'s error handler; the watch ends. */
class FlowErrorHandler(
    private val owner: ChannelCoroutineScope,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable) {
        owner.errorHandler.handle(cause)
    }
}
