package app.timeline.tracking

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.persistence.data.TimelineData

/**
 * A timeline item as the feed and the detail screens show it. Every member has a default, so a
 * placeholder is `TimelineItem().copy(...)` with the few members known. The members Java reads as
 * fields are [JvmField]s.
 */
data class TimelineItem(
    @JvmField val id: String = "",
    val type: TimelineItemType? = null,
    /** The item's socket token, as the created event carries it. */
    val token: String? = null,
    @JvmField val sender: SenderItemResponse? = null,
    /** The first author of a shared item. */
    @JvmField val originalSender: SenderItemResponse? = null,
    /** The colleagues a praise names. */
    @JvmField val senders: List<SenderItemResponse>? = null,
    @JvmField val data: TimelineData? = null,
    val relevantShare: RelevantShareResponse? = null,
    val isRelevantShare: Boolean = false,
    val isReported: Boolean = false,
    val permissions: PermissionsResponse? = null,
    val likeCountResponse: LikeCountResponse? = null,
    val commentCount: Int? = null,
    val locked: Boolean? = null,
    val commentsHidden: Boolean? = null,
    val bookmarked: Boolean = false,
    val isTranslatable: Boolean = false,
    /** The target the item's comments and likes go to, when it is not the item itself. */
    private val sharedTargetId: String? = null,
    val commentSubscriptionToken: String? = null,
    /** The article an article item shows. */
    val article: BlogArticle? = null,
    val linkPreviews: List<com.quaranix.messenger.android.io.model.LinkPreviewResponse>? = null,
    val linkedContents: List<com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse>? = null,
    val isSubscribed: Boolean = false,
    val attachments: List<com.quaranix.messenger.android.io.persistence.data.Attachment>? = null,
    /** When the item was posted (epoch ms). */
    val created: Long? = null,
    /** Until when the item itself is kept on top of the feed (a sticky post), as the server says. */
    val ownStickyExpiry: Long? = null,
) {
    val realTargetId: String get() = sharedTargetId ?: id

    /** Where the item's comment events arrive, under the socket destinations of [context] (as a comment screen's item). */
    fun subscriptionDestination(context: String) = app.messaging.SubscriptionDestination("$context/${TargetTypeEnum.TIMELINE_ITEM.value}")
    /** A timeline item is liked as one. */
    val targetType: TargetTypeEnum get() = TargetTypeEnum.TIMELINE_ITEM

    val likeCount: LikeCountResponse? get() = likeCountResponse
    /** The share this item carries, if it is one. */
    val sharedItem: RelevantShareResponse? get() = relevantShare
    val timelineData: TimelineData? get() = data
    val text: String? get() = data?.text
    /** A timeline item is shown once it is loaded. */
    val isLoading: Boolean get() = false
    val recipients: List<SenderItemResponse>? get() = senders
    /** Pinned while the item (a sticky post) or its share is kept on top, until [pinnedUntil]. */
    val isPinned: Boolean? get() = pinnedUntil != null
    val pinnedUntil: Long? get() = ownStickyExpiry ?: relevantShare?.stickyExpiry
    /** The item itself (not its share, whose mark goes with its unread state) kept on top, until [stickyUntil]. */
    val sticky: Boolean? get() = ownStickyExpiry != null
    val stickyUntil: Long? get() = ownStickyExpiry
    val isBookmarked: Boolean get() = bookmarked
    val likes: LikeCountResponse? get() = likeCountResponse
    val count: Int? get() = commentCount
    val permissionsResponse: PermissionsResponse? get() = permissions
    val praiseRecipients: List<SenderItemResponse>? get() = senders
    /** A locked item takes no likes or comments. */
    val isReadOnly: Boolean? get() = locked
    val links: List<com.quaranix.messenger.android.io.model.LinkPreviewResponse>? get() = linkPreviews
    val embeds: List<com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse>? get() = linkedContents
    /** Whether the item offers the translate toggle. */
    val translatedLabel: Boolean get() = isTranslatable
    /** A shared post is unread while its share is, until the share's sticky expiry. */
    val isUnread: Boolean? get() = relevantShare?.unread
    val stickyExpiry: Long? get() = relevantShare?.stickyExpiry
    val senderResponses: List<SenderItemResponse>? get() = senders
    // As the feed's reach tracking reads them
    val postId: String get() = id
    /** The share that brought the item to the reader. */
    val sharedPost: RelevantShareResponse? get() = relevantShare
}
