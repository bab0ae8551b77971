/*
 * Maps the socket route string to a ContentType. Exact names are tried first, then regular
 * expressions in a fixed order. The first match wins and anything unmatched becomes null. The
 * reverse direction writes the type's name property.
 */
package com.quaranix.messenger.android.io.adapter

import androidx.annotation.Keep
import app.feed.types.CommentType
import app.feed.types.ContentType
import app.feed.types.LikeCommentType
import app.feed.types.LikeFileType
import app.feed.types.MessagingAndTimelineType
import app.feed.types.NotificationType2
import app.feed.types.PreviewStatusRoute
import app.feed.types.ReactionCommentType
import app.feed.types.ReactionFileType
import app.feed.types.TimelineCreatedType
import app.feed.types.TimelineLikeRoute
import app.feed.types.TimelineReactionRoute
import app.feed.types.TimelineSharedType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Keep
internal class SocketRouteAdapter {
    @FromJson
    fun fromJson(route: String): ContentType? = when {
        route == "messaging" -> MessagingAndTimelineType.MESSAGING
        route == "timeline.item.created" -> TimelineCreatedType.TIMELINE_ITEM_CREATED
        route == "timeline.item.shared" -> TimelineSharedType.TIMELINE_ITEM_SHARED
        route == "timeline.item" -> MessagingAndTimelineType.TIMELINE_ITEM
        // containsMatchIn matches anywhere in the string. For example,
        // item.post.42.preview.status, or a longer route containing it, becomes a
        // PreviewStatusRoute that keeps the whole text.
        Regex("item\\..+\\..+\\.preview\\.status").containsMatchIn(route) ->
            PreviewStatusRoute(route)
        route == "comment" -> CommentType.COMMENT
        // The unescaped dots match any character. like.comment is not caught here because comment
        // is outside the group, so it falls through to LIKE_COMMENT below.
        Regex("like.(blog-article|timeline-item|wiki-article)").containsMatchIn(route) ->
            TimelineLikeRoute(route)
        Regex("reaction.(blog-article|timeline-item|wiki-article)").containsMatchIn(route) ->
            TimelineReactionRoute(route)
        Regex("like.comment").containsMatchIn(route) -> LikeCommentType.LIKE_COMMENT
        Regex("reaction.comment").containsMatchIn(route) -> ReactionCommentType.REACTION_COMMENT
        Regex("like.file").containsMatchIn(route) -> LikeFileType.LIKE_FILE
        Regex("reaction.file").containsMatchIn(route) -> ReactionFileType.REACTION_FILE
        // Checked last, so any otherwise unmatched route containing notification, such as
        // user.notification, maps here.
        Regex("notification").containsMatchIn(route) -> NotificationType2.NOTIFICATION
        else -> null
    }

    @ToJson
    fun toJson(route: ContentType): String = route.name
}
