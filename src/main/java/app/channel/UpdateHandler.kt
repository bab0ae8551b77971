package app.channel

import app.timeline.tracking.Message
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * The steps of [MessageSyncController] for a text the user sends: kind 0 stores it as the user's
 * unsent message of the channel (no server id yet, SENDING) off the main thread and passes the
 * stored message on; kind 1 has the list scroll to it once it shows.
 */
class UpdateHandler(private val controller: MessageSyncController, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(update: Any?): Any? = when (kind) {
        0 -> Flowable.fromCallable {
            val message = Message.unsentText(controller.channelId, update as String, controller.sharedPreferences.getUserId())
            controller.messageDaoWrapper.saveMessages(listOf(message)).single()
        }.subscribeOn(Schedulers.io())
        else -> {
            controller.scroller.pendingScroll = ScrollQueue.SCROLL_TO_LAST_MESSAGE
            Unit
        }
    }
}
