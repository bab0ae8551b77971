/*
 * Opens a clicked channel through the navigator, passing false, the item's id and its channel
 * type.
 */
package app.channellist

import app.navigation.Navigator

import com.quaranix.messenger.android.feature.home.channellist.ChannelItem

class ChannelClickHandler2(val navigator: Navigator) : ChannelClickHandler {
    override fun openChannel(channelItem: ChannelItem) =
        navigator.openChannel(false, channelItem.id, channelItem.row.channel.type)
}
