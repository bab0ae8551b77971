/*
 * Bundles a stored comment with its optional sender (a CommentCounts used under the name Sender)
 * and its attachment list.
 */
package app.message.repository

import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Comment
import app.timeline.tracking.CommentCounts as Sender

data class CommentAttachmentSender(
    val comment: Comment,
    val sender: Sender?,
    val attachments: ArrayList<Attachment>
)
