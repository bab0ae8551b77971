package commentlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import app.news.CommentListItem
import com.quaranix.winside.engage.android.R
import comments.CommentsAdapter

/**
 * The comments of a reply thread ([isChild]: the replies, else the comment replied to), one row
 * each: sender, text, files (a tap opens one), like and reply. Where the reader may edit, a long press on their own comment offers edit and delete;
 * on another user's, the report sheet.
 */
class CommentAdapter(private val listener: CommentInteractionListener, val isChild: Boolean) :
    PagedListAdapter<CommentListItem, CommentsAdapter.Holder>(Diff) {

    /** Rows show their whole text. */
    var isExpanded: Boolean = false

    /** Whether the reader may edit and delete comments (their own: [currentUser]'s). */
    var hasPermission: Boolean = false

    /** The reader's id. */
    var currentUser: String? = null

    /** Whether a reply to another user is being readied; the rows stay tappable meanwhile. */
    var hasLoadingState: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommentsAdapter.Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false))

    override fun onBindViewHolder(holder: CommentsAdapter.Holder, position: Int) {
        val item = getItem(position) ?: return
        holder.sender.text = item.sender.displayName
        holder.sender.setOnClickListener { listener.onSenderClick(item.sender) }
        comments.bindCommentMessage(holder.message, item.comment.message, holder.itemView) { listener.onLinkClick(it) }
        holder.message.maxLines = if (isExpanded) Int.MAX_VALUE else 3
        comments.bindCommentAttachments(holder.attachments, item.attachments) { (listener as? CommentAttachmentListener)?.onDownloadClick(it.downloadUrl.orEmpty(), it.name) }
        holder.like.text = holder.itemView.context.getString(R.string.comments_like, item.comment.likeCount?.count ?: 0)
        holder.like.isSelected = item.comment.likeCount?.likedBySender == true
        holder.like.setOnClickListener { listener.onLikeClick(item, null) }
        holder.reply.setOnClickListener { listener.prepareReply(item) }
        holder.itemView.setOnClickListener { listener.onCommentClick(item) }
        holder.itemView.setOnLongClickListener { view ->
            if (item.comment.senderId != currentUser) return@setOnLongClickListener comments.offerCommentReport(view, item.comment.id)
            if (!hasPermission) return@setOnLongClickListener false
            PopupMenu(view.context, view).apply {
                menu.add(0, 0, 0, R.string.comments_edit)
                menu.add(0, 1, 1, R.string.comments_delete)
                setOnMenuItemClickListener {
                    if (it.itemId == 0) listener.onEditComment(item) else listener.onDeleteComment(item.comment.id)
                    true
                }
            }.show()
            true
        }
    }

    private object Diff : DiffUtil.ItemCallback<CommentListItem>() {
        override fun areItemsTheSame(oldItem: CommentListItem, newItem: CommentListItem) = oldItem.comment.id == newItem.comment.id
        override fun areContentsTheSame(oldItem: CommentListItem, newItem: CommentListItem) = oldItem == newItem
    }
}
