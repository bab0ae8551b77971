/*
 * Suspends until the owner's responseAsync deferred completes, then returns its value.
 */
package app.messaging

class AwaitDeferredResult(
    val owner: FilePickerClick
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val result = owner.responseAsync().await()
        return result
    }
}
