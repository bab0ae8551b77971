/*
 * Batches the channel-read events pushed into readSubject, such as those ChannelReadObserver sends
 * on pause, and sends each batch through sendChannelReads, retrying through RetryWithDelay.
 */
package app.channel

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import model.ChannelRead
import app.core.RetryWithDelay

class ChannelReadSender(scheduler: Scheduler, val coyoApiInterface: CoyoApiInterface) {

    val readSubject: PublishProcessor<ChannelRead> = PublishProcessor.create()

    val readStream: Flowable<*>

    init {
        // Reads are grouped in fives, so fewer than five keep waiting. Batches go out one at a
        // time, and PublishProcessor drops reads pushed while nothing subscribes to the shared
        // stream.
        this.readStream =
            readSubject
                .buffer(BUFFER_ITEM_AMOUNT)
                .observeOn(scheduler)
                .concatMap { channelReads ->
                    coyoApiInterface.sendChannelReads(channelReads)
                }
                .retryWhen(RetryWithDelay(-1, 2L, TimeUnit.SECONDS))
                .share()
    }

    companion object{
        private const val BUFFER_ITEM_AMOUNT:Int = 5
    }

}
