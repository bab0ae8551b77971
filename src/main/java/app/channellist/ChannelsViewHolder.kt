/*
 * Renders one channel row. bind records the item in channel, then fills the avatar and name
 * differently for one-to-one and group channels and sets the muted and pinned icons. Next it shows
 * the last message's time, unread count and preview, or blanks all three. Finally it marks the row
 * selected from the tracker so the adapter's background tint applies.
 */
package app.channellist

import android.graphics.PorterDuff
import android.view.View
import androidx.recyclerview.selection.SelectionTracker
import com.quaranix.messenger.android.feature.home.channellist.ChannelItem as ChannelItemModel
import channels.GroupMembers
import app.timeline.tracking.Message
import chat.channel.GroupChannelListItemModel
import chat.channel.SingleChannelListItemModel
import com.bumptech.glide.request.RequestOptions
import com.quaranix.winside.engage.android.R
import compose.ComposeFeedScreens
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import databinding.ItemChannelBinding
import imagecache.ImageLoader
import markdown.MarkdownRenderer
import messages.MessageRenderer
import org.joda.time.DateTime
import rendering.DayRenderer
import kotlin.NoWhenBranchMatchedException

class ChannelsViewHolder(
    private val itemChannelBinding: ItemChannelBinding,
    private val imageLoader: ImageLoader,
    private val dayRenderer: DayRenderer,
    private val messageRenderer: MessageRenderer,
    private val markwon: MarkdownRenderer,
    private val selectionTracker: SelectionTracker<String>?
) : ContactViewHolder(itemChannelBinding.root) {


    /**
     * Assigned before the null check, so binding a null item also clears it.
     */
    var channel: ChannelItemModel? = null

    override fun bind(item: ItemModel?) {
        val channelItem = item as ChannelItemModel?
        channel = channelItem
        // A null item returns without touching the views, which keep whatever they showed last.
        if (channelItem == null) return
        var channelListItem = channelItem.listItem
        var groupMembers: GroupMembers? = null
        // Any list item other than the two channel kinds throws.
        when (channelListItem) {
            is SingleChannelListItemModel -> {
                val channelImage = (channelListItem as SingleChannelListItemModel).chatPartner
                imageLoader.loadAvatar(
                    channelImage,
                    itemChannelBinding.avatar.avatarImage,
                    itemChannelBinding.avatar.avatarInitials
                )
                itemChannelBinding.channelName.text = channelImage.displayName
                // A row last bound to a group has its initials hidden; a one-to-one chat shows them as a new row does.
                itemChannelBinding.avatar.avatarInitials?.visibility = View.VISIBLE
            }

            is GroupChannelListItemModel -> {
                val avatar = itemChannelBinding.avatar
                val avatarImage = avatar.avatarImage
                // Group channels show the generic group avatar instead of initials.
                if (avatarImage != null) {
                    // DST keeps only the image itself, so any tint set earlier has no visible
                    // effect; clearing the bitmap removes the previous avatar while the group icon
                    // loads.
                    avatarImage.imageTintMode = PorterDuff.Mode.DST
                    avatarImage.setImageBitmap(null)
                    imageLoader.requestManager.load(R.drawable.ic_group_avatar)
                        .apply(RequestOptions().circleCrop())
                        .into(avatarImage)
                    avatarImage.visibility = View.VISIBLE
                    // The initials are hidden only when avatarImage exists.
                    avatar.avatarInitials?.visibility = View.GONE
                }
                val channelImage = (channelListItem as GroupChannelListItemModel).channel
                itemChannelBinding.channelName.text = channelImage.name
                // Members are set only for groups; one-to-one chats pass null to the message
                // renderer.
                groupMembers = (channelListItem as GroupChannelListItemModel).members
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // End content

        // Start message and time
        itemChannelBinding.mutedIcon.visibility =
                if (channelListItem.channel.muted == true) View.VISIBLE else View.GONE
        // The pinned icon shows only for value 1L.
        itemChannelBinding.pinnedIcon.visibility =
                if (channelListItem.channelPinned.value == 1L) View.VISIBLE else View.GONE

        val lastMessage = channelListItem.lastMessage

        // The message block is skipped only when isMarkdown is false and the message equals
        // Message.EMPTY; a markdown message always renders.
        if (lastMessage.isMarkdown != false || lastMessage != Message.EMPTY) {
            val lastMessageDateTime = DateTime(lastMessage.createdAt)

            itemChannelBinding.messageTime.text = with(dayRenderer) {
                // A message sent earlier today shows its time, while one from yesterday or before
                // shows its date, depending on what isSameDay reports against the start of today.
                if (ComposeFeedScreens.isSameDay(DateTime().withTimeAtStartOfDay(), lastMessageDateTime)) {
                    timeRenderer.render(lastMessageDateTime)
                } else {
                    dateRenderer.render(lastMessageDateTime)
                }
            }
            val unreadMessagesCount = channelListItem.meUnreadMessageCount.count
            itemChannelBinding.unreadCount.text = unreadMessagesCount.toString()
            // A count of zero hides the badge but still writes "0" as its text.
            itemChannelBinding.unreadCount.visibility = if (unreadMessagesCount > 0) View.VISIBLE else View.GONE

            @Suppress("CascadeIf")
            itemChannelBinding.messagePreview.text = if (lastMessage.isMarkdown) {
                markwon.render(
                    messageRenderer.render(lastMessage, groupMembers)
                            .toString()
                )
            } else {
                messageRenderer.render(lastMessage, groupMembers)
            }
        } else {
            // With no message to show, the time, preview and unread badge are all cleared, so a
            // recycled row does not keep the old values.
            itemChannelBinding.messageTime.text = ""
            itemChannelBinding.messagePreview.text = ""
            itemChannelBinding.unreadCount.text = ""
            itemChannelBinding.unreadCount.visibility = View.GONE
        }
        // End message and time

        // Start color
        val selected = selectionTracker?.selection?.contains(channelItem.id) ?: false
        // The tracker's selection is keyed by channel id, and isSelected switches the adapter's
        // background tint.
        itemChannelBinding.root.isSelected = selected
        // End color
    }
}
