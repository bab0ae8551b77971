/*
 * Wraps an ErrorHandler as a function that passes every Throwable to handle.
 */
package app.channellist

import errors.ErrorHandler

class ErrorHandlerReference(
    private val errorHandler: ErrorHandler,
    private val kind: Int
) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) { errorHandler.handle(p1) }
}
