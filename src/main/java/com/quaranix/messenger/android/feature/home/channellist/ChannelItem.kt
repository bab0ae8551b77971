package com.quaranix.messenger.android.feature.home.channellist

import app.contacts.ItemModel
import chat.channel.ChannelListItemModelRoom

/** One row of the channel list, named by its channel's id. */
class ChannelItem(val listItem: ChannelListItemModelRoom) : ItemModel() {
    val id: String get() = listItem.channel.id

    override fun getStableId(): Any = id

    override fun content(): Any? = listItem
}
