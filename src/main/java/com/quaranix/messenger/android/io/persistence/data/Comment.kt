package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** A comment on an item, one row of `comment`; the target type is stored by constant name. */
data class Comment(
    @JvmField val id: String,
    @JvmField val targetId: String?,
    @JvmField val targetTypeName: TargetTypeEnum?,
    @JvmField val senderId: String?,
    @JvmField val created: Long,
    @JvmField val modified: Long,
    @JvmField val message: String?,
    @JvmField val edited: Boolean?,
    @JvmField val removed: Boolean,
    @JvmField val isReported: Boolean?,
    @JvmField val permissions: PermissionsResponse?,
    @JvmField val subCommentCount: Int?,
    @JvmField val likeCountResponse: LikeCountResponse?,
    @JvmField val subscriptionToken: String?,
    @JvmField val parentId: String?,
    @JvmField val subscribedForNotifications: Boolean,
    @JvmField val translatedMessage: String?,
    @JvmField val isTranslationDisplayed: Boolean,
    @JvmField val isTranslatable: Boolean,
) {
    /** How many replies the comment has; null when unknown. */
    fun getCommentCount(): Int? = subCommentCount

    /** How many liked the comment; null when its likes are unknown. */
    fun getLikeCount(): Int? = likeCountResponse?.count

    /** The comment's likes as the server counted them. */
    val likeCount: LikeCountResponse? get() = likeCountResponse

    /** How many replies the comment has, as the reply thread counts them. */
    fun getReplyCount(): Int? = subCommentCount

    companion object {
        /** No comment: the reply thread's parent before one is set. */
        @JvmField
        val EMPTY = Comment("", null, null, null, 0, 0, null, null, false, null, null, null, null, null, null, false, null, false, false)
    }
}
