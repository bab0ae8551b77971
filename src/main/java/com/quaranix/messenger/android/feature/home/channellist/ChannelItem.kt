package com.quaranix.messenger.android.feature.home.channellist

import app.contacts.ItemModel
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress
import channellist.ChannelListItemModel
import chat.channel.ChannelListItemModelRoom
import chat.channel.GroupChannelListItemModel
import chat.channel.SingleChannelListItemModel
import com.quaranix.messenger.android.io.persistence.data.ChannelType

/**
 * One row of the channel list, named by its channel's id: the stored [row] as a single chat (with
 * its partner) or a group chat, missing parts set to their defaults.
 */
class ChannelItem(val row: ChannelListItemModelRoom) : ItemModel() {
    val id: String get() = row.channel.id

    val listItem: ChannelListItemModel =
        if (row.channel.type == ChannelType.SINGLE) {
            SingleChannelListItemModel(
                row.channel,
                row.lastMessage ?: Message.DEFAULT,
                row.meUnreadMessageCount ?: UploadProgress.DEFAULT,
                row.channelPinned ?: ChannelPin.DEFAULT,
                row.contact ?: CommunityFile.DEFAULT,
                row.lastMessageContact ?: CommunityFile.DEFAULT,
            )
        } else {
            GroupChannelListItemModel(
                row.channel,
                row.lastMessage ?: Message.DEFAULT,
                row.meUnreadMessageCount ?: UploadProgress.DEFAULT,
                row.channelPinned ?: ChannelPin.DEFAULT,
                row.lastMessageContact ?: CommunityFile.DEFAULT,
            )
        }

    override fun getStableId(): Any = id

    override fun content(): Any? = row
}
