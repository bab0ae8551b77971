/*
 * Turns one raw socket frame into a typed response object. The frame is first read through the
 * base adapter to learn its route. A route-specific Moshi adapter then parses the same JSON string
 * again into the matching model. For messaging, comment and timeline-item routes, the base event
 * also helps choose the adapter. Callers get back Any?, so they must check the runtime type of the
 * result themselves. The route kinds tested here are the same ones SocketRouteAdapter produces
 * from the incoming route string.
 */
package com.quaranix.messenger.android.io.adapter

import androidx.annotation.Keep
import app.feed.types.CommentType
import app.feed.types.LikeCommentType
import app.feed.types.LikeFileType
import app.feed.types.MessagingAndTimelineType
import app.feed.types.NotificationType2
import app.feed.types.PreviewStatusRoute
import app.feed.types.ReactionCommentType
import app.feed.types.ReactionFileType
import app.feed.types.SocketEvent
import app.feed.types.TimelineCreatedType
import app.feed.types.TimelineLikeRoute
import app.feed.types.TimelineReactionRoute
import app.feed.types.TimelineSharedType
import com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelLeaveResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketNotificationResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse as CommentLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Created
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Deleted
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Reported
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Updated
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.FileLikeWebSocketResponse.LikeResponse as FileLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse as TimelineLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse
import com.squareup.moshi.JsonAdapter

/**
 * Holds one prebuilt Moshi adapter per response shape and keeps no state of its own beyond these
 * references, so each fromJson call is independent. The base adapter serves both as the routing
 * probe and as the fallback result for unlisted events.
 */
@Keep
internal class SocketAdapter constructor(
    private val baseBaseResponseAdapter: JsonAdapter<WebSocketBaseResponse>,
    private val messageCreatedAdapter: JsonAdapter<WebSocketMessageCreatedResponse>,
    private val channelStatusUpdatedAdapter: JsonAdapter<WebSocketChannelStatusUpdatedResponse>,
    private val channelUpdatedAdapter: JsonAdapter<WebSocketChannelUpdatedResponse>,
    private val channelLeaveAdapter: JsonAdapter<WebSocketChannelLeaveResponse>,
    private val previewStatusAdapter: JsonAdapter<WebSocketPreviewStatusResponse>,
    private val commentCreatedAdapter: JsonAdapter<Created>,
    private val commentUpdatedAdapter: JsonAdapter<Updated>,
    private val commentDeletedAdapter: JsonAdapter<Deleted>,
    private val commentReportedAdapter: JsonAdapter<Reported>,
    private val timelineLikeAdapter: JsonAdapter<TimelineLikeResponse>,
    private val commentLikeAdapter: JsonAdapter<CommentLikeResponse>,
    private val timelineItemUpdatedAdapter: JsonAdapter<UpdatedResponse>,
    private val timelineItemDeletedAdapter: JsonAdapter<ItemDeletedResponse>,
    private val timelineItemReportedAdapter: JsonAdapter<ItemReportedResponse>,
    private val notificationAdapter: JsonAdapter<WebSocketNotificationResponse>,
    private val timelineItemCreatedAdapter: JsonAdapter<ItemCreated>,
    private val fileLikeAdapter: JsonAdapter<FileLikeResponse>
) {
    /**
     * Returns null when the base frame or its route is null. Throws NoWhenBranchMatchedException
     * for a non-null route of a kind not handled here. Nothing is caught, so any Moshi parse error
     * from any adapter reaches the caller.
     */
    fun fromJson(json: String): Any? {
        var webSocketResponse: Any? = null

        // If the base adapter yields null, for example for a JSON literal null, the route is null,
        // no branch matches and the result stays null.
        val route = baseBaseResponseAdapter.fromJson(json)?.route
        if (route == MessagingAndTimelineType.MESSAGING) {
            // The event is read by parsing the frame a second time. For example, a messaging frame
            // with event NEW_MESSAGE and one with MESSAGE_UPDATED both go to
            // messageCreatedAdapter, so the result class is the same for both.
            when (baseBaseResponseAdapter.fromJson(json)?.event) {
                SocketEvent.NEW_MESSAGE -> webSocketResponse = messageCreatedAdapter.fromJson(json)
                SocketEvent.MESSAGE_UPDATED -> webSocketResponse =
                    messageCreatedAdapter.fromJson(json)
                SocketEvent.CHANNEL_ACTION -> webSocketResponse =
                    channelStatusUpdatedAdapter.fromJson(json)
                SocketEvent.CHANNEL_CHANGE -> webSocketResponse =
                    channelUpdatedAdapter.fromJson(json)
                SocketEvent.USER_LEFT_CHANNEL -> webSocketResponse =
                    channelLeaveAdapter.fromJson(json)
                // An event that arrives as null gives no response at all. A non-null event not
                // listed above falls back to the bare base response.
                null -> webSocketResponse = null
                else -> webSocketResponse = baseBaseResponseAdapter.fromJson(json)
            }
        } else if (route is PreviewStatusRoute) {
            // One adapter handles every preview status route, whatever item parts its route text
            // contains.
            webSocketResponse = previewStatusAdapter.fromJson(json)
        } else if (route is CommentType) {
            // Uses the same event split as the messaging branch: a null event gives null and an
            // unlisted event gives the base response.
            when (baseBaseResponseAdapter.fromJson(json)?.event) {
                SocketEvent.CREATED ->
                    webSocketResponse = commentCreatedAdapter.fromJson(json)
                SocketEvent.UPDATED ->
                    webSocketResponse = commentUpdatedAdapter.fromJson(json)
                SocketEvent.DELETED ->
                    webSocketResponse = commentDeletedAdapter.fromJson(json)
                SocketEvent.REPORTED ->
                    webSocketResponse = commentReportedAdapter.fromJson(json)
                null -> webSocketResponse = null
                else -> webSocketResponse = baseBaseResponseAdapter.fromJson(json)
            }
        } else if (route is TimelineLikeRoute) {
            // Like and reaction routes on the same target share one adapter and result class. This
            // holds for timeline targets here and for comments and files below.
            webSocketResponse = timelineLikeAdapter.fromJson(json)
        } else if (route is TimelineReactionRoute) {
            webSocketResponse = timelineLikeAdapter.fromJson(json)
        } else if (route is LikeCommentType) {
            webSocketResponse = commentLikeAdapter.fromJson(json)
        } else if (route is ReactionCommentType) {
            webSocketResponse = commentLikeAdapter.fromJson(json)
        } else if (route is LikeFileType) {
            webSocketResponse = fileLikeAdapter.fromJson(json)
        } else if (route is ReactionFileType) {
            webSocketResponse = fileLikeAdapter.fromJson(json)
        } else if (route is TimelineCreatedType) {
            webSocketResponse = timelineItemCreatedAdapter.fromJson(json)
        } else if (route is TimelineSharedType) {
            // The payload is not parsed at all. Every shared-item frame yields a new ItemShared
            // constructed without arguments, so none of the frame's fields reach the caller.
            webSocketResponse = ItemShared()
        } else if (route == MessagingAndTimelineType.TIMELINE_ITEM) {
            // Unlike the messaging and comment branches, a null event here is caught by else and
            // returns the base response instead of null.
            val event = baseBaseResponseAdapter.fromJson(json)?.event
            webSocketResponse = when (event) {
                SocketEvent.UPDATED -> timelineItemUpdatedAdapter.fromJson(json)
                SocketEvent.DELETED -> timelineItemDeletedAdapter.fromJson(json)
                SocketEvent.REPORTED -> timelineItemReportedAdapter.fromJson(json)
                else -> baseBaseResponseAdapter.fromJson(json)
            }
        } else if (route is NotificationType2) {
            // Every notification route maps to this single adapter.
            webSocketResponse = notificationAdapter.fromJson(json)
        } else if (route != null) {
            // every known route kind is handled above
            throw NoWhenBranchMatchedException()
        }

        // Holds null, a typed response, an ItemShared or the base response. It is also null when
        // the chosen typed adapter itself returns null.
        return webSocketResponse
    }
}
