package commentlist

import android.net.Uri
import app.news.CommentListItem
import app.timeline.tracking.AttachmentUpload
import app.timeline.tracking.CommentCounts

/** Answers a comment: the reply input is readied for [comment]'s sender. */
interface CommentReactionListener {
    fun prepareReply(comment: CommentListItem?)
}

/** Likes a comment, with the [reaction] picked, if any. */
interface CommentLikeListener {
    fun onLikeClick(commentItem: CommentListItem, reaction: String?)
}

/** What the rows of a reply thread report: a comment opened, edited or deleted, its sender or a link tapped. */
interface CommentInteractionListener : CommentReactionListener, CommentLikeListener {
    fun onCommentClick(comment: CommentListItem?)
    fun onEditComment(commentItem: CommentListItem)
    fun onDeleteComment(commentId: String)
    fun onSenderClick(sender: CommentCounts)
    fun onLinkClick(url: String)
}

/** The files of a reply: one to download, one picked to be added or dropped, the pickers to open. */
interface CommentAttachmentListener {
    fun onDownloadClick(downloadUrl: String, fileName: String?)
    fun onRemoveUpload(upload: AttachmentUpload)
    fun onFilePickerClick()
    fun onContentUriSelected(uri: Uri)
}
