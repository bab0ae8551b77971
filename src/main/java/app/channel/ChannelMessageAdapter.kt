package app.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R
import databinding.ChannelMessageItemBinding
import model.MessageItem

/**
 * The chat screen's messages, newest first: each row shows its sender (the name from the
 * channel's contacts) and its text; a deleted message shows the deleted wording instead.
 */
class ChannelMessageAdapter(private val activity: ChannelActivity) :
    PagedListAdapter<MessageItem, ChannelMessageAdapter.Holder>(Diff) {

    class Holder(val binding: ChannelMessageItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ChannelMessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position) ?: return
        val incoming = !activity.contactUtils.isCurrentUser(item.authorId)
        val sender = activity.viewModel.contacts.value?.channelContacts?.firstOrNull { it.id == item.authorId }
        holder.binding.messageAuthor.text = sender?.displayName ?: ""
        holder.binding.messageText.text = when {
            item.message.deleted && incoming -> activity.getString(R.string.messaging_incoming_deleted_message)
            item.message.deleted -> activity.getString(R.string.messaging_outgoing_deleted_message)
            else -> item.message.message
        }
    }

    private object Diff : DiffUtil.ItemCallback<MessageItem>() {
        override fun areItemsTheSame(oldItem: MessageItem, newItem: MessageItem) = oldItem.message.id == newItem.message.id
        override fun areContentsTheSame(oldItem: MessageItem, newItem: MessageItem) = oldItem == newItem
    }
}
