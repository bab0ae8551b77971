package app.timeline.details

import app.timeline.tracking.ItemDetails
import app.timeline.tracking.TimelineItemEntity
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse

/** A comms post as the details screens bind it, with the fields the stored items keep. */
fun TimelineItemResponse.toItemDetails(): ItemDetails = ItemDetails(
    TimelineItemEntity().also {
        it.id = id; it.data = data; it.timelineSenderId = author.id; it.author = author
        it.recipient = recipients?.firstOrNull(); it.itemType = type; it.created = created; it.unread = unread
        it.likeCountResponse = likeCount; it.commentCount = commentCount; it.permissions = permissions
        it.praisedSenders = praisedSenders; it.relevantShareResponse = relevantShare
    },
    null,
    null,
)
