/*
 * Marks the view model's current channel as read through the channel DAO.
 */
package app.channel

import com.quaranix.messenger.android.feature.channel.ChannelViewModel

internal class ChannelReadMarker(
    private val viewModel: ChannelViewModel
) {

    fun markRead() {
        viewModel.channelRepository.dao.markRead(viewModel.channelId)
    }
}
