/*
 * A suspend function object that, when invoked, publishes a ChannelEvent with the view model's
 * channelId and the value 1 to the view model's repository events.
 */
package app.channel

import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import kotlinx.coroutines.CoroutineScope
import model.ChannelEvent

class ChannelRefreshCoroutine(
    val viewModel: ChannelViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.channelRepository
        val channelId = viewModel.channelId
        repository.events.publish(ChannelEvent(channelId, 1))
    }
}
