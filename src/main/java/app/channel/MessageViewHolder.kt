package app.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.attachments.UrlOpener
import app.contacts.ItemModel
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.winside.engage.android.R
import databinding.ChannelMessageItemBinding
import imagecache.ImageLoader
import time.TimeRenderer
import widget.MessageTextView

/** What a tap on a message's sender does. */
fun interface OnAvatarClicked {
    fun onAvatarClicked(contact: app.timeline.tracking.CommunityFile)
}

/** Makes a message row's content view: [kind] 0 an audio attachment's player, 1 the message's text. */
class MessageContentFactory(
    val onAvatarClicked: OnAvatarClicked,
    val onLinkClicked: UrlOpener,
    val context: Context,
    val imageLoader: ImageLoader,
    val kind: Int,
) {
    fun createContentView(): View =
        if (kind == 0) app.setup.AudioPlayerView(context) else MessageTextView(context).apply { id = R.id.message_text; urlOpener = onLinkClicked }
}

/**
 * A chat message row: the sender's name over the content view [binding] the factory made; the
 * subclass fills the content in [bind].
 */
abstract class MessageViewHolder private constructor(
    val row: ChannelMessageItemBinding,
    val contentFactory: MessageContentFactory,
    val timeRenderer: TimeRenderer,
    val channelType: ChannelType,
) : RecyclerView.ViewHolder(row.root) {

    constructor(context: Context, contentFactory: MessageContentFactory, timeRenderer: TimeRenderer, channelType: ChannelType) :
        this(ChannelMessageItemBinding.inflate(LayoutInflater.from(context)), contentFactory, timeRenderer, channelType)

    val binding: View = contentFactory.createContentView().also { row.messageContent.addView(it) }

    init {
        // The row spans the list, so that its content can stand at either side.
        row.root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // A tap on a colleague's name opens the chat with him (the factory's OnAvatarClicked); a long press still opens the menu.
        row.messageAuthor.setOnClickListener { currentItem?.takeIf { it.alignment == app.chat.Alignment.LEFT }?.let { contentFactory.onAvatarClicked.onAvatarClicked(it.contact) } }
        row.messageAuthor.setOnLongClickListener { itemView.performLongClick() }
    }

    /** The message bound last; null when none is. */
    var currentItem: ChannelMessageItem? = null

    abstract fun bind(item: ItemModel?)

    /** Binds the sender's name; the user's own messages ([Alignment.RIGHT]) stand at the row's end, others' at its start. */
    fun bindMessage(item: ChannelMessageItem?) {
        currentItem = item
        row.messageAuthor.text = item?.contact?.displayName ?: ""
        (row.root as android.widget.LinearLayout).gravity = if (item?.alignment == app.chat.Alignment.RIGHT) android.view.Gravity.END else android.view.Gravity.START
    }
}
