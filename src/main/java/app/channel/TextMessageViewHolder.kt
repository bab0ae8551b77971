/*
 * Renders a text message row. The base class binds the common message parts, and this holder then
 * sets the text through MarkdownRenderer, swapping in a localized placeholder and an icon when the
 * message is deleted.
 */
package app.channel

import app.chat.Alignment
import android.content.Context
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import app.contacts.ItemModel
import app.attachments.UrlOpener
import markdown.MarkdownRenderer
import messages.MessageRenderer
import time.TimeRenderer
import widget.MessageTextView

class TextMessageViewHolder(
    context: Context,
    onAvatarClicked: OnAvatarClicked,
    val messageRenderer: MessageRenderer,
    onLinkClicked: UrlOpener,
    timeRenderer: TimeRenderer,
    channelType: ChannelType,
    val markwon: MarkdownRenderer,
    imageLoader: ImageLoader
) : MessageViewHolder(context, MessageContentFactory(onAvatarClicked, onLinkClicked, context, imageLoader, 1), timeRenderer, channelType) {

    override fun bind(item: ItemModel?) {
        val channelMessageItem: ChannelMessageItem? = item as ChannelMessageItem?
        super.bindMessage(channelMessageItem)

        // Reads the item back from currentItem after bindMessage. A null item or a null render
        // result leaves the text view as it was, deleted messages included.
        val message = currentItem ?: return
        val messageText = messageRenderer.render(message.message) ?: return
        val messageTextView = binding as MessageTextView

        if (message.message.deleted) {
            // Left-aligned messages get the incoming wording, and any other alignment gets the
            // outgoing one.
            val deletedMessageTextResId = if (channelMessageItem?.alignment == Alignment.LEFT) {
                R.string.messaging_incoming_deleted_message
            } else {
                R.string.messaging_outgoing_deleted_message
            }
            messageTextView.setMessageText(
                markwon.render(messageTextView.getContext().getString(deletedMessageTextResId)))
            messageTextView.setDrawableStart(R.drawable.ic_message_deleted)
        } else {
            // Sets 0 where deleted messages set the icon, so a reused holder does not keep the
            // earlier value.
            messageTextView.setDrawableStart(DEFAULT_VALUE)
            val string = messageText.toString()
            messageTextView.setMessageText(markwon.render(string))
        }
    }

    companion object{
        private const val DEFAULT_VALUE:Int = 0
    }
}
