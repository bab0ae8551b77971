package comments

import app.news.CommentListItem

/** Likes a comment; [reactionId] is the reaction picked, if any. */
interface CommentLikeListener {
    fun likeComment(commentItem: CommentListItem, reactionId: String?)
}

/** Edits a comment. */
interface CommentEditListener {
    fun editComment(commentItem: CommentListItem?)
}

/** Deletes the comment [commentId]. */
interface CommentRemoveListener {
    fun deleteComment(commentId: String)
}

/** What the comment list reports from its rows: a comment opened (its replies) or taken away. */
interface CommentsActionListener : CommentLikeListener, CommentEditListener, CommentRemoveListener {
    fun onCommentChanged(commentItem: CommentListItem?)
    fun removeComment(commentItem: CommentListItem)
}
