package channellist

import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress

/** A row of the channel list: a single or a group channel with its last message, unread count and pin. */
abstract class ChannelListItemModel {
    abstract val channel: Channel2
    abstract val lastMessage: Message
    abstract val meUnreadMessageCount: UploadProgress
    abstract val channelPinned: ChannelPin
}
