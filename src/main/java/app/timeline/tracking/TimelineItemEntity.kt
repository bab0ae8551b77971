/*
 * Holds a stored timeline item as mutable fields filled from the row; ItemDetails maps it into the
 * TimelineItem the screens show. The lateinit id, timelineSenderId, author and itemType must be
 * set before any read, or Kotlin throws UninitializedPropertyAccessException; every other field
 * defaults to null, false or zero.
 */
package app.timeline.tracking

import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.TimelineData

/** One row of `timelineItems`: a timeline item as stored for the sender whose timeline shows it. */
class TimelineItemEntity {
    var internalId: Int? = null
    lateinit var id: String
    var data: TimelineData? = null
    lateinit var timelineSenderId: String
    /**
     * ItemDetails shows this as the sender, and also as originalSender whenever
     * relevantShareResponse is non-null.
     */
    lateinit var author: SenderItemResponse
    var recipient: SenderItemResponse? = null
    lateinit var itemType: TimelineItemType
    var created: Long = 0L
    var stickyExpiry: Long? = null
    var restricted: Boolean? = null
    /**
     * Only an explicit false marks the relevant share read in ItemDetails; null keeps the share's
     * own flag.
     */
    var unread: Boolean? = null
    var parentPublic: Boolean? = null
    var remoteReference: String? = null
    /**
     * Only true counts as reported; null reads as not reported.
     */
    var reportThresholdExceeded: Boolean? = null
    var likeCountResponse: LikeCountResponse? = null
    var relevantShareResponse: RelevantShareResponse? = null
    var commentCount: Int? = null
    var linkPreviews: List<LinkPreviewResponse>? = null
    var videoPreviews: List<VideoPreviewResponse>? = null
    var permissions: PermissionsResponse? = null
    var subscriptionToken: String? = null
    var articleId: String? = null
    var savedBookmark: Boolean = false
    var bookMarkId: String? = null
    var isPostConfirmed: Boolean = false
    var storyTarget: SenderItemResponse? = null
    var subscribedForNotifications: Boolean = false
    var isTranslatable: Boolean = false
    var praisedSenders: List<SenderItemResponse>? = null

    /** The item's text, empty when it has none. */
    fun getDescription(): String = data?.message.orEmpty()

    val likeCount: LikeCountResponse? get() = likeCountResponse
}
