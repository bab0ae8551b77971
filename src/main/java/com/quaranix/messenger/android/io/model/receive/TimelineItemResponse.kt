package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.JsonClass

/**
 * A timeline item as the REST calls send and return it (Moshi; the key of [permissions] is
 * `_permissions`, as in the kotlinx twin `timeline.response.TimelineItemResponse`). [type] is read
 * by its server name.
 */
@Keep
@JsonClass(generateAdapter = true)
data class TimelineItemResponse(
    val id: String,
    val author: SenderItemResponse,
    val recipients: List<SenderItemResponse>? = null,
    val typeName: String? = null,
    val type: TimelineItemType,
    val created: Long = 0L,
    val modified: Long,
    val data: TimelineData? = null,
    val stickyExpiry: Long? = null,
    val restricted: Boolean? = null,
    val unread: Boolean? = null,
    val parentPublic: Boolean? = null,
    val remoteReference: String? = null,
    val reportThresholdExceeded: Boolean? = null,
    val relevantShare: RelevantShareResponse? = null,
    val attachments: List<AttachmentResponse>? = null,
    val permissions: PermissionsResponse? = null,
    val subscriptionInfo: SubscriptionInfoResponse? = null,
    val linkPreviews: List<LinkPreviewResponse>? = null,
    val videoPreviews: List<VideoPreviewResponse>? = null,
    val commentCount: Int? = null,
    val likeCount: LikeCountResponse? = null,
    val praisedSenders: List<SenderItemResponse>? = null,
    /** The token its socket topic is subscribed with (its comments' events and its own). */
    val subscriptionToken: String? = null,
) {
    companion object {
        /** An empty post by an empty sender. */
        @JvmStatic
        fun fixture() = TimelineItemResponse("", SenderItemResponse.fixture(), type = TimelineItemType.POST, modified = 0L)
    }
}
