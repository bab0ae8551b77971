package app.timeline.tracking

/** A stored timeline item with the rows loaded for it: its related items and its permissions. */
data class ItemDetails(
    val timelineItem: TimelineItemEntity,
    val list: List<Any?>?,
    val flags: ItemFlags?,
) {
    /** The stored item as the screens show it. */
    val item: TimelineItem
        get() = TimelineItem(
            id = timelineItem.id,
            type = timelineItem.itemType,
            sender = timelineItem.author,
            // A shared item's own author is its first author; the share's author is who shared it.
            originalSender = timelineItem.author.takeIf { timelineItem.relevantShareResponse != null },
            senders = timelineItem.praisedSenders,
            data = timelineItem.data,
            // An item the user has read (its read mark) leaves its share read too.
            relevantShare = timelineItem.relevantShareResponse?.let { if (timelineItem.unread == false) it.copy(unread = false) else it },
            permissions = timelineItem.permissions,
            likeCountResponse = timelineItem.likeCountResponse,
            commentCount = timelineItem.commentCount,
            bookmarked = timelineItem.savedBookmark,
            isTranslatable = timelineItem.isTranslatable,
            commentSubscriptionToken = timelineItem.subscriptionToken,
            linkPreviews = timelineItem.linkPreviews,
            linkedContents = timelineItem.videoPreviews,
            isSubscribed = timelineItem.subscribedForNotifications,
            attachments = attachments,
            created = timelineItem.created,
            isReported = timelineItem.reportThresholdExceeded == true,
            ownStickyExpiry = timelineItem.stickyExpiry,
        )

    val attachments: List<com.quaranix.messenger.android.io.persistence.data.Attachment>
        get() = list.orEmpty().filterIsInstance<com.quaranix.messenger.android.io.persistence.data.Attachment>()
}
