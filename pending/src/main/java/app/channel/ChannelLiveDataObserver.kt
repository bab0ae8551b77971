/*
 * Reacts first to a last-read message id and then to that message's index, with the two stages
 * told apart by id. With id 0 it asks the ChannelViewModel's message repository for the index and
 * registers a second instance with id 1 that carries the id string as its property. With id 1 it
 * writes the index into the shared ChannelMessageHost and restarts its ChannelJob.
 */
package app.channel

import androidx.lifecycle.Observer
import androidx.lifecycle.toLiveData
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import kotlinx.coroutines.launch

class ChannelLiveDataObserver(
    val property: Any?,
    val value: ChannelMessageHost,
    val adapter:MessageStateHolder,
    val id:Int
): Observer<Any?> {

    override fun onChanged(unreadMessageLabelMessageId:Any?) {
    when(this.id) {
        0 -> {
            val channelViewModel = property as ChannelViewModel
            val lastReadMessageId = unreadMessageLabelMessageId as String
            val realmIdLiveData = channelViewModel.messageRepository.getMessageIndex(this@ChannelLiveDataObserver.value.channelId, lastReadMessageId)
                .subscribeOn(channelViewModel.scheduler)
                .observeOn(channelViewModel.scheduler)
                .toFlowable()
                .toLiveData()

            // Each id change registers one more id-1 observer on a fresh LiveData tied to the
            // host's lifecycle owner.
            realmIdLiveData.observe(
                this@ChannelLiveDataObserver.value.lifecycleOwner,
                ChannelLiveDataObserver(lastReadMessageId, this@ChannelLiveDataObserver.value, adapter, 1)
            )
        }
        else -> {
            // The index must arrive as a non-null Int, or the cast throws.
            val lastReadMessageRealmIdObserve = property as String?
            val unreadMessageLabelIndexObserve = unreadMessageLabelMessageId as Int

            // Skipped when the label is locked, no label was shown before (previous index -1) and
            // a real index arrives: locked, previous -1 and index 7 leave the state untouched.
            if (lastReadMessageRealmIdObserve != null &&
                !(value.unreadLabelLocked && this@ChannelLiveDataObserver.value.previousUnreadLabelIndex == -1 && unreadMessageLabelIndexObserve >= 0)) {
                // With current index 3 and new index 5, previous becomes 3 and current 5; a new
                // index of -1 sets both to -1.
                this@ChannelLiveDataObserver.value.previousUnreadLabelIndex = if (unreadMessageLabelIndexObserve != -1) this@ChannelLiveDataObserver.value.unreadLabelIndex else -1
                this@ChannelLiveDataObserver.value.unreadLabelIndex = unreadMessageLabelIndexObserve
                this@ChannelLiveDataObserver.value.unreadLabelJob?.cancel()
                this@ChannelLiveDataObserver.value.unreadLabelJob = this@ChannelLiveDataObserver.value.lifecycleOwner.launch(
                    block = ChannelJob(this@ChannelLiveDataObserver.value,adapter,null)
                )
            }
        }

    }
    }

}
