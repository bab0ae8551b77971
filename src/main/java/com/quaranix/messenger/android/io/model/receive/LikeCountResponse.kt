package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** Likes and reactions on a target: how many, and whether and how the current user reacted. */
@Keep
@JsonClass(generateAdapter = true)
data class LikeCountResponse(
    val count: Int = 0,
    val likedBySender: Boolean = false,
    val senderReaction: String? = null,
    val allReactionsByCount: List<SocialReactionCount>? = null,
) : java.io.Serializable {
    companion object {
        /** No likes and no reaction of the reader's. */
        @JvmField
        val EMPTY = LikeCountResponse()
    }
}
