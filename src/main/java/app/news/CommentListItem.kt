/*
 * Bundles a comment with its sender data, mentions and attachments as one list row whose stable id
 * is the comment id.
 */
package app.news

import app.contacts.ItemModel
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.persistence.data.Comment

data class CommentListItem(
    val comment: Comment,
    val sender: CommentCounts,
    val mentions: List<*>,
    val attachments: List<*>,
) : ItemModel() {
    override fun getStableId(): Any = comment.id
}
