package app.messaging

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import errors.ErrorHandler
import io.reactivex.functions.Consumer
import timber.log.Timber

/** An Rx [Consumer] over a Kotlin function; [kind] names the call site. */
class CallbackConsumer(val kind: Int, private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        function(value)
    }
}

/** Reports a failed socket database step to [errorHandler]; [kind] names the call site. */
class ErrorReporter(private val errorHandler: ErrorHandler, val kind: Int) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? = errorHandler.handle(error as Throwable)
}

/** A subscription stream that fails yields [WebSocketResponse.Failed] instead of ending in an error. */
class SubscriptionErrorFallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? = WebSocketResponse.Failed
}

/** Sees the stored updatedId of a channel before the changed [channelResponse] is compared with it. */
class ChannelUpdateFunction(val kind: Int, private val service: WebSocketService, private val channelResponse: ChannelResponse) :
    Consumer<Any?> {
    override fun accept(storedUpdatedId: Any?) {
        Timber.d("WebSocket, channel ${channelResponse.id}: stored updatedId $storedUpdatedId, new ${channelResponse.updatedId}")
    }
}
