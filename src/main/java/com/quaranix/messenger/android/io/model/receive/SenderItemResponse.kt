package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A sender (user, page or community) as items and comments name it. */
@Keep
@JsonClass(generateAdapter = true)
data class SenderItemResponse(
    val id: String,
    val slug: String? = null,
    val created: Long? = null,
    val modified: Long? = null,
    val displayName: String? = null,
    val displayNameInitials: String? = null,
    val color: String? = null,
    val senderIsPublic: Boolean? = null,
    val imageUrls: ImageUrls? = null,
    val typeName: String? = null,
    val externalWorkspaceMember: Boolean? = null,
) : java.io.Serializable {
    companion object {
        /** A sender with an empty id and no other values. */
        @JvmStatic
        fun fixture() = SenderItemResponse("")
    }
}
