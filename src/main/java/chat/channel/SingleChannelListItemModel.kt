/*
 * A channel row that, beyond the fields it overrides from ChannelListItemModel, carries a chat
 * partner and the last message's contact. Every field is non-null.
 */
package chat.channel

import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress
import channellist.ChannelListItemModel

data class SingleChannelListItemModel(
    override val channel: Channel2,
    override val lastMessage: Message,
    override val meUnreadMessageCount: UploadProgress,
    override val channelPinned: ChannelPin,
    val chatPartner: CommunityFile,
    val lastMessageContact: CommunityFile
) : ChannelListItemModel()
