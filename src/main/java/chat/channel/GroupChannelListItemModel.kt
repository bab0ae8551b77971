package chat.channel

import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import app.timeline.tracking.UploadProgress
import channellist.ChannelListItemModel

/**
 * Unlike the single-chat model, these properties are mutable, and there is no chat partner, only
 * the last message contact.
 */
data class GroupChannelListItemModel(
    override var channel: Channel2,
    override var lastMessage: Message,
    override var meUnreadMessageCount: UploadProgress,
    override var channelPinned: ChannelPin,
    var lastMessageContact: CommunityFile,
) : ChannelListItemModel() {
    /** An empty row whose fields the caller sets. */
    constructor() : this(Channel2.empty(), Message.DEFAULT, UploadProgress.DEFAULT, ChannelPin.DEFAULT, CommunityFile.DEFAULT)

    /** The members the list knows of, for the preview's sender name. */
    val members: channels.GroupMembers get() = channels.GroupMembers(listOf(lastMessageContact))
}
