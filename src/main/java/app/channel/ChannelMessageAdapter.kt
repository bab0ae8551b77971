package app.channel

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import app.chat.Alignment
import app.chat.Boundary
import app.prefs.shared.ChannelMessageItem
import app.timeline.tracking.CommunityFile
import chat.MessageGrouping
import com.bumptech.glide.Glide
import imagecache.ImageLoader
import kotlinx.coroutines.Dispatchers
import messages.MessageRenderer
import model.MessageItem

/**
 * The chat screen's messages, newest first, each a row with its sender (the name from the channel's
 * contacts): a [TextMessageViewHolder] with its text (a deleted message shows the deleted wording), or
 * for a voice message (an audio attachment) an [AudioMessageViewHolder] with its player.
 */
class ChannelMessageAdapter(private val activity: ChannelActivity) :
    PagedListAdapter<MessageItem, MessageViewHolder>(Diff) {

    private val markwon by lazy { ((activity.applicationContext as app.components.ComponentOwner).component as app.di2.AppComponent2).markdownRendererProvider.get() }
    /** The rows load no image; the content factory keeps it. */
    private val imageLoader by lazy { ImageLoader(activity, Glide.with(activity)) { it } }

    override fun getItemViewType(position: Int) = if (getItem(position)?.attachment?.contentType?.startsWith("audio/") == true) AUDIO else TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder = if (viewType == AUDIO) AudioMessageViewHolder(
        parent.context, OnAvatarClicked(activity::openContactChat), activity.viewModel.attachmentRepository, activity, activity,
        imageLoader, activity.viewModel.timeRenderer, activity.channelType, Dispatchers.Main,
    ).also { (it.rowView as app.setup.AudioPlayerView).downloadedPath = activity.viewModel.attachmentRepository::getLocalPath } else TextMessageViewHolder(
        parent.context, OnAvatarClicked(activity::openContactChat), MessageRenderer(), activity,
        activity.viewModel.timeRenderer, activity.channelType, markwon, imageLoader,
    )

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val sender = activity.viewModel.contacts.value?.channelContacts?.firstOrNull { it.id == item.authorId }
        val incoming = !activity.contactUtils.isCurrentUser(item.authorId)
        // Newest first: the message read before this one sits at position + 1.
        val row = ChannelMessageItem(item.message, sender ?: CommunityFile.EMPTY, boundary(item, position + 1),
            boundary(item, position - 1), if (incoming) Alignment.LEFT else Alignment.RIGHT, item.attachment)
        holder.bind(row)
        // The sender is named where the view model's header rule shows the author (a run's later messages show none).
        holder.row.messageAuthor.visibility = if (activity.viewModel.findAuthorAndStatus(item, currentList?.getOrNull(position + 1) ?: MessageItem.EMPTY)
            == header.HeaderMode.AuthorAndStatus) android.view.View.VISIBLE else android.view.View.GONE
        holder.itemView.setOnLongClickListener { (activity as MessageClickListener).onMessageLongClicked(row); true }
        if (holder is AudioMessageViewHolder) (holder.rowView as app.setup.AudioPlayerView).follow(holder.attachmentLiveData, activity, item.attachment)
    }

    /** The message whose delete dialog is open; the dialog's dismissal clears it. */
    var selected: ChannelMessageItem? = null

    fun onDialogDismissed() {
        selected?.selected = false
        selected = null
    }

    /** Whether [item] starts (or ends) its sender's run, against the row at [neighbour]. */
    private fun boundary(item: MessageItem, neighbour: Int): Boundary {
        val other = if (neighbour in 0 until itemCount) getItem(neighbour) else null
        return if (other == null || other.authorId != item.authorId || MessageGrouping.isNewGroup(item, other)) Boundary.YES else Boundary.NO
    }

    private companion object {
        const val TEXT = 0
        const val AUDIO = 1
    }

    private object Diff : DiffUtil.ItemCallback<MessageItem>() {
        override fun areItemsTheSame(oldItem: MessageItem, newItem: MessageItem) = oldItem.message.id == newItem.message.id
        override fun areContentsTheSame(oldItem: MessageItem, newItem: MessageItem) = oldItem == newItem
    }
}
