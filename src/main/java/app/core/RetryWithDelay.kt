/*
 * Turns a stream of errors into delayed ticks, one per error. With a limit, take ends the stream
 * after maxRetries ticks.
 */
package app.core

import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val maxRetries: Int, private val delay: Long,
                     private val timeUnit:TimeUnit) : Function1<Flowable<Throwable>, Flowable<*>> {
    override fun invoke(errors: Flowable<Throwable>): Flowable<*> {
        var retries = errors.flatMap(DelayFunction(delay, timeUnit))
        // -1 means retry without limit
        if (maxRetries != -1) {
            // With maxRetries 3, the fourth error gets no tick, because the stream has already
            // completed.
            retries = retries.take(maxRetries.toLong())
        }
        return retries
    }
}
