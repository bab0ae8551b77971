/*
 * Tells a list differ that two comment rows are the same item when their comment ids match, and
 * unchanged only when the whole rows are equal.
 */
package app.news

internal class CommentDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<CommentListItem>() {
    override fun areContentsTheSame(
        oldItem: CommentListItem, newItem: CommentListItem,
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
        oldItem: CommentListItem, newItem: CommentListItem,
    ): Boolean = oldItem.comment.id == newItem.comment.id
}
