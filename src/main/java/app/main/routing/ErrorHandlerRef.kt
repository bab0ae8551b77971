/*
 * Adapts an ErrorHandler into a plain (Throwable) -> Unit callback; every switchIndex value
 * forwards the throwable to handle.
 */
package app.main.routing

import errors.ErrorHandler

class ErrorHandlerRef(
    private val receiver: ErrorHandler,
    private val switchIndex: Int
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        when (switchIndex) {
            0 -> receiver.handle(p1)
            else -> receiver.handle(p1)
        }
    }
}
