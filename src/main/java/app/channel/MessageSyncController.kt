/*
 * Handles every value pushed into updates through a chain subscribed once in init.
 * UpdateHandler(this, 0) maps each value to a publisher. The results are merged, and each one is
 * passed to UpdateHandler(this, 1) as a side effect. Errors go to ErrorForwarder.
 */
package app.channel

import app.message.repository.ConsumerFunctionAdapter as ChangeMapper
import errors.ErrorHandler
import app.message.repository.ConsumerFunctionAdapter
import app.message.repository.MessageRepository
import app.prefs.shared.SharedPrefsStorage
import androidx.lifecycle.MutableLiveData
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import org.reactivestreams.Publisher

class MessageSyncController(
    val channelId: String,
    val scroller: MessageScrollHandler,
    val messageDaoWrapper: MessageRepository,
    val sharedPreferences: SharedPrefsStorage,
    errorHandler: ErrorHandler,
) {

    /**
     * Serialized, so values may be pushed from several threads without breaking the ordering rules
     * of onNext.
     */
    val updates: FlowableProcessor<Any?> = PublishProcessor.create<Any?>().toSerialized()

    init {
        // Int.MAX_VALUE lets all inner publishers run at once, with no limit on concurrency.
        val handled: Flowable<Any?> = updates.flatMap(ConsumerFunctionAdapter(10, UpdateHandler(this, 0)) as Function<Any?, Publisher<Any?>>, Int.MAX_VALUE)
        val action = Functions.EMPTY_ACTION
        val observed: Flowable<Any?> = handled.doOnNext(ChangeMapper(12, UpdateHandler(this, 1))).doOnComplete(action)
        // An error ends the subscription, so values pushed into updates after that are not
        // handled.
        observed.subscribe(Functions.emptyConsumer(), ErrorForwarder(errorHandler, 0), action)
    }

    /**
     * Stop requests for a running voice recording, true to send it; the screen stops the
     * recording on each.
     */
    val w0 = MutableLiveData<Boolean>()
}
