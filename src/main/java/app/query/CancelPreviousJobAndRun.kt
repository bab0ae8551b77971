/*
 * Runs block in the caller's scope and stores its job and result in a shared slot. It then cancels
 * and awaits the job the slot held before, and passes the result to onResult.
 */
package app.query

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import java.util.concurrent.atomic.AtomicReference

class CancelPreviousJobAndRun<T, R>(
    private val slot: AtomicReference<LikeClick<T>?>,
    private val block: CoroutineScope.() -> T,
    private val onResult: suspend (T) -> R
) {

    suspend operator fun CoroutineScope.invoke(): R {
        val entry = LikeClick<T>(this.coroutineContext.job, block(this))
        val prev = slot.getAndSet(entry)
        // The previous job is cancelled only after this block has already run. cancelAndJoin
        // suspends until that job finishes.
        prev?.job?.cancelAndJoin()
        try {
            return onResult(entry.value)
        } finally {
            // Clears the slot only while it still holds this entry
            while (!slot.compareAndSet(entry, null) && slot.get() === entry) {
            }
        }
    }
}
