package comments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.news.CommentListItem
import com.quaranix.messenger.android.feature.home.timeline.reportitem.ReportItemActivity
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R

/**
 * The comments of an item, one row each: sender (a tap opens their profile), text, files (a tap opens one), like (with its count) and reply. The
 * reader's own comments open an edit/delete menu on a long press, another user's the report sheet, outside the preview.
 */
class CommentsAdapter(private val listener: CommentsActionListener) :
    PagedListAdapter<CommentListItem, CommentsAdapter.Holder>(app.news.CommentDiffCallback()) {

    /** The reader's id. */
    var currentUser: String? = null

    /** A preview list takes no edits. */
    var isPreview: Boolean = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView = view.findViewById(R.id.senderName)
        val message: TextView = view.findViewById(R.id.message)
        val like: TextView = view.findViewById(R.id.likeButton)
        val reply: TextView = view.findViewById(R.id.replyButton)
        val attachments: android.widget.LinearLayout = view.findViewById(R.id.commentAttachments)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position) ?: return
        holder.sender.text = item.sender.displayName
        bindCommentMessage(holder.message, item.comment.message, holder.itemView) { (listener as? app.attachments.UrlOpener)?.openUrl(it) }
        bindCommentAttachments(holder.attachments, item.attachments) { (listener as? downloads.DownloadListener)?.downloadFile(it.downloadUrl.orEmpty(), it.contentType) }
        holder.like.text = holder.itemView.context.getString(R.string.comments_like, item.comment.likeCount?.count ?: 0)
        holder.like.isSelected = item.comment.likeCount?.likedBySender == true
        holder.like.setOnClickListener { listener.likeComment(item, null) }
        holder.reply.setOnClickListener { listener.onCommentChanged(item) }
        // A tap on the author opens their profile (the host's sender callback), as in a reply thread.
        holder.sender.setOnClickListener { (listener as? app.timeline.PermissionsCallback)?.onPermissionsChanged(item.sender) }
        holder.itemView.setOnLongClickListener { view ->
            if (isPreview) return@setOnLongClickListener false
            if (item.comment.senderId != currentUser) return@setOnLongClickListener offerCommentReport(view, item.comment.id)
            PopupMenu(view.context, view).apply {
                menu.add(0, 0, 0, R.string.comments_edit)
                menu.add(0, 1, 1, R.string.comments_delete)
                setOnMenuItemClickListener {
                    if (it.itemId == 0) listener.editComment(item) else listener.deleteComment(item.comment.id)
                    true
                }
            }.show()
            true
        }
    }
}

/** Offers the report of another user's comment [commentId] in a sheet under the fragment of its [row]; its report row opens the report screen. */
internal fun offerCommentReport(row: View, commentId: String): Boolean {
    lateinit var sheet: app.news.CommentOptionsBottomSheet
    sheet = app.news.CommentOptionsBottomSheet(false, true, {}) {
        sheet.startActivity(android.content.Intent(row.context, ReportItemActivity::class.java).putExtra("itemId", commentId)
            .putExtra("itemType", TargetTypeEnum.COMMENT).putExtra("reportUserOrPost", true))
        sheet.dismiss()
    }
    sheet.show(FragmentManager.findFragment<Fragment>(row).childFragmentManager, null)
    return true
}

/** Shows [message] in [view], its web addresses tappable (a tap goes to [onLink]); a long press on them still goes to [row]. */
internal fun bindCommentMessage(view: TextView, message: String?, row: View, onLink: (String) -> Unit) {
    val text = android.text.SpannableString(message.orEmpty())
    val hasLinks = android.text.util.Linkify.addLinks(text, android.text.util.Linkify.WEB_URLS)
    view.movementMethod = null
    view.text = text
    if (!hasLinks) return
    app.setup.ViewExtensions.bindMentions(view, null, object : app.attachments.UrlOpener { override fun openUrl(url: String) = onLink(url) }, row)
    view.setOnLongClickListener { row.performLongClick() }
}

/** Lists a comment's stored files ([attachments]) in [container], one row each (name, type and size); a tap hands the file to [open]. */
internal fun bindCommentAttachments(container: android.widget.LinearLayout, attachments: List<*>, open: (com.quaranix.messenger.android.io.persistence.data.Attachment) -> Unit) {
    container.removeAllViews()
    attachments.filterIsInstance<com.quaranix.messenger.android.io.persistence.data.Attachment>().forEach { file ->
        val row = com.quaranix.messenger.android.databinding.AttachmentViewBinding.inflate(LayoutInflater.from(container.context), container, true)
        app.news.AttachmentViewHolder(row).bind(file)
        row.attachmentView.fileTransferStatus = transfer.TransferStored
        row.attachmentView.setOnClickListener { open(file) }
    }
}
