package app.channellist

import com.quaranix.messenger.android.feature.home.channellist.ChannelItem

/**
 * Told when a channel row is tapped. One member under two names: the chats tab opens the row's channel
 * ([openChannel]), the share screen sends the shared content to it ([sendToChannel]); a handler overrides one.
 */
interface ChannelClickHandler {
    fun openChannel(channelItem: ChannelItem) = sendToChannel(channelItem)

    fun sendToChannel(channelItem: ChannelItem): Unit = openChannel(channelItem)

    fun onClickMade(holder: ChannelsViewHolder) {
        holder.channel?.let { openChannel(it) }
    }
}
