package app.channellist

import com.quaranix.messenger.android.feature.home.channellist.ChannelItem

/** Told when a channel row is tapped: the row's channel is opened. */
interface ChannelClickHandler {
    fun openChannel(channelItem: ChannelItem)

    fun onClickMade(holder: ChannelsViewHolder) {
        holder.channel?.let { openChannel(it) }
    }
}
