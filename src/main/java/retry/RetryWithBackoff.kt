package retry

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Runs [block] up to [times] times. A run is repeated when it throws an error [shouldRetryOnError]
 * answers true for, or returns a result [shouldRetryOnResult] answers true for; before each repeat
 * it waits, starting at [initialDelay] ms and growing by [factor] up to [maxDelay] ms. The last run's
 * result or error is the answer.
 */
suspend fun <T> retryWithBackoff(
    times: Int,
    initialDelay: Long,
    maxDelay: Long,
    factor: Double,
    shouldRetryOnError: (Throwable) -> Any?,
    shouldRetryOnResult: (T) -> Any?,
    block: suspend () -> T,
): T {
    var currentDelay = initialDelay
    repeat(times - 1) {
        try {
            val result = block()
            if (shouldRetryOnResult(result) != true) return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (shouldRetryOnError(e) != true) throw e
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    return block()
}
