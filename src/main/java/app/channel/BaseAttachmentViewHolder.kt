package app.channel

import android.content.Context
import android.view.View
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import time.TimeRenderer

/**
 * A message row whose content is the attachment's own view (the factory's content view), under the
 * names the attachment rows' parts read it by.
 */
abstract class BaseAttachmentViewHolder(
    context: Context,
    contentFactory: MessageContentFactory,
    timeRenderer: TimeRenderer,
    channelType: ChannelType,
) : MessageViewHolder(context, contentFactory, timeRenderer, channelType) {
    val contentView: View get() = binding
    val view: View get() = binding
    @JvmField
    val rowView: View = binding

    /** The message bound last. */
    val message: ChannelMessageItem? get() = currentItem

    /** Set when a drag on the seek bar paused the playback: the playback tracker then leaves the position as it is. */
    @JvmField
    var isPrepared = false
}
