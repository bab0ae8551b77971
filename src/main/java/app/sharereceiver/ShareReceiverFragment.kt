package app.sharereceiver

import app.channellist.ChannelListFragment
import app.channellist.ChannelsAdapter
import imagecache.ImageLoader

/** The body of the share screen: the user's chats as the chats tab lists them; a tap sends the shared content there. */
class ShareReceiverFragment : ChannelListFragment() {
    lateinit var imageLoader: ImageLoader

    /** Sends the shared content to the tapped chat. */
    lateinit var controller: ShareReceiverController

    override val channelAdapter: ChannelsAdapter by lazy {
        ChannelsAdapter(controller, this, imageLoader, rendering.DayRenderer(), messages.MessageRenderer { getString(com.quaranix.winside.engage.android.R.string.messaging_incoming_deleted_message) },
            markdown.MarkdownRenderer(io.noties.markwon.Markwon.create(requireContext())))
    }
}
