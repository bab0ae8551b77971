/*
 * Reacts to a channel creation result in a way picked by kind: 0 and 1 publish idle or done
 * states, 2 forwards errors, and any other kind syncs messages and logs analytics.
 */
package app.createchannel.groupname

import app.binding.delegates.AnalyticsParams
import com.quaranix.messenger.android.feature.createchannel.groupname.CreateGroupChannelViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse

class CreateChannelHandler(
    private val viewModel: CreateGroupChannelViewModel,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> viewModel.errorLiveData.setValue(CreateChannelStateObject.Idle)

            // p1 must be a ChannelResponse, or the cast throws ClassCastException; the channel is
            // built for the current user id.
            1 -> viewModel.errorLiveData.setValue(DoneState((p1 as ChannelResponse).toChannel(viewModel.sharedPrefsStorage.currentUserId())))

            2 -> viewModel.errorHandler.handle(p1 as Throwable)

            else -> {
                val response = p1 as ChannelResponse
                // Only the channel id is used here, for a syncer run under the view model's job.
                viewModel.messagesSyncerFactory.createFrom(response.toChannel(viewModel.sharedPrefsStorage.currentUserId()).id).execute(viewModel.job)
                viewModel.mixpanelManager.track("create_channel", AnalyticsParams.toProperties(mapOf("targetType" to "group")))
            }
        }
    }
}
