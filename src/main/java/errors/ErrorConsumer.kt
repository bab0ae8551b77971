package errors

import io.reactivex.functions.Consumer

/** An Rx error [Consumer] that reports each error to [errorHandler]; [kind] names the call site. */
class ErrorConsumer(private val errorHandler: ErrorHandler, val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        errorHandler.handle(error)
    }
}
