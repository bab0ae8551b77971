/*
 * Handles the outcomes of a member update by arity: 0 posts NONE to state, 1 posts DONE when a
 * ChannelResponse arrives, and any other code passes a Throwable to the error handler.
 */
package groupchannel

import com.quaranix.messenger.android.feature.channel.details.group.ManageGroupChannelContactsListViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import channelgroup.ManageContactsState

// arity selects which stage of the member update is handled
class ManageGroupChannelContactsCallback(
    private val receiver0: ManageGroupChannelContactsListViewModel,
    private val arity: Int
) : (Any?) -> Unit {
    override operator fun invoke(p1: Any?) {
        when (arity) {
            0 -> {
                p1 as Unit
                // postValue can be called from any thread, and observers get the value later on
                // the main thread.
                receiver0.state.postValue(ManageContactsState.NONE)
            }
            1 -> {
                p1 as ChannelResponse
                receiver0.state.postValue(ManageContactsState.DONE)
            }
            else -> receiver0.errorHandler.handle(p1 as Throwable)
        }
    }
}
