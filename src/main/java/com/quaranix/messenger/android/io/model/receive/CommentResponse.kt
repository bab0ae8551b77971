package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.persistence.data.Comment
import com.squareup.moshi.JsonClass

/**
 * A comment as the server sends it (list pages and socket events); the key of [permissions] is
 * `_permissions`, as on items. [targetType] is the server's name of the target type
 * ("timeline-item", "comment", ...).
 */
@Keep
@JsonClass(generateAdapter = true)
data class CommentResponse(
    val id: String,
    val author: SenderItemResponse? = null,
    val permissions: PermissionsResponse? = null,
    val attachments: List<AttachmentResponse>? = null,
    val translatedMessage: String? = null,
    val targetId: String? = null,
    val targetType: String? = null,
    val created: Long = 0,
    val modified: Long = 0,
    val message: String? = null,
    val edited: Boolean? = null,
    val removed: Boolean = false,
    val reported: Boolean? = null,
    val subCommentCount: Int? = null,
    val likeCount: LikeCountResponse? = null,
    val subscriptionToken: String? = null,
    val parentId: String? = null,
    val subscribed: Boolean = false,
    val translatable: Boolean = false,
) {
    /** The comment row; the author is kept by id, the translation starts hidden. */
    fun toComment(): Comment = Comment(
        id, targetId, targetType?.let { TargetTypeEnum.fromValue(it) }, author?.id, created, modified, message, edited,
        removed, reported, permissions, subCommentCount, likeCount, subscriptionToken, parentId, subscribed,
        translatedMessage, false, translatable,
    )
}

/** The sender row of this sender. */
fun SenderItemResponse.toSender(): CommentCounts = CommentCounts(
    id, slug, created, modified, displayName, displayNameInitials, color, senderIsPublic, imageUrls, typeName,
    externalWorkspaceMember,
)
