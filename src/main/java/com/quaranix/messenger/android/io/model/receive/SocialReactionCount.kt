package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One reaction type among the reactions counted on a target. */
@Keep
@JsonClass(generateAdapter = true)
data class SocialReactionCount(
    val reactionType: String? = null,
) : java.io.Serializable
