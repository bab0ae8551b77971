package app.channellist

import base.Navigator

import model.ChannelItem

class ChannelClickHandler2(val navigator: Navigator) : ChannelClickHandler {
    /**
     * Converts the entity to a channel before navigating; the second argument is always false
     * here.
     */
    override fun openChannel(channelItem: ChannelItem) =
        navigator.navigateTo(channelItem.channelEntity.toChannel(), false)
}
