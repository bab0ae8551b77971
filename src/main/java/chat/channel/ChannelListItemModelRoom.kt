/*
 * One channel row: the channel plus its nullable last message, unread count, contact, last message
 * contact and pin.
 */
package chat.channel

import app.timeline.tracking.ChannelPin
import app.timeline.tracking.Channel2
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress

data class ChannelListItemModelRoom(
    val channel: Channel2,
    val lastMessage: Message?,
    val meUnreadMessageCount: UploadProgress?,
    val contact: CommunityFile?,
    val lastMessageContact: CommunityFile?,
    val channelPinned: ChannelPin?
)
