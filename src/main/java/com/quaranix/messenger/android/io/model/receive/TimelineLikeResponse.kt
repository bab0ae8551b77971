package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * A like or reaction pushed over the socket: the liked target, who reacted, whether it was a like
 * ([created]) or an unlike, and the target's new counts.
 */
@Keep
@JsonClass(generateAdapter = true)
data class TimelineLikeResponse(
    val target: WebSocketResponse.Target,
    val sender: SenderItemResponse,
    val count: Int = 0,
    val created: Boolean = false,
    val senderReaction: String? = null,
    val allReactionsByCount: List<SocialReactionCount>? = null,
)
