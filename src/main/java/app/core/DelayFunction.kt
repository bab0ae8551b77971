/*
 * Maps any error, which it ignores, to a single timer tick after the configured delay.
 */
package app.core

import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class DelayFunction(private val delay: Long, private val timeUnit: TimeUnit) : Function1<Throwable, Flowable<Long>> {
    override fun invoke(it: Throwable): Flowable<Long> {
        return Flowable.timer(delay, timeUnit)
    }
}
