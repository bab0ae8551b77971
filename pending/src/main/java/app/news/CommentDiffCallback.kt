package app.news

internal class CommentDiffCallback : e9.v_2<CommentListItem>() {
    /**
     * Content equality compares all fields of the item.
     */
    override fun b(
        oldItem: CommentListItem, newItem: CommentListItem,
    ): Boolean = oldItem == newItem

    /**
     * Items with the same comment id count as the same item.
     */
    override fun d(
        oldItem: CommentListItem, newItem: CommentListItem,
    ): Boolean = oldItem.comment.id == newItem.comment.id
}
