/*
 * A suspend function object that, when invoked, passes the repository store's database and an
 * i0.c_2 built from that store and its own channelId (not the view model's) to ul.b_2.h.
 */
package app.channel

import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import kotlinx.coroutines.CoroutineScope

class ChannelSyncCoroutine(
    val viewModel: ChannelViewModel,
    val channelId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.channelRepository
        val store = repository.store
        ul.b_2.h(store.database, i0.c_2(17, store, channelId))
    }
}
