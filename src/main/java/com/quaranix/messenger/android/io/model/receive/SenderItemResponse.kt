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
    /** The sender as a contact, for mention links; fields a sender does not carry stay empty. */
    fun toContact(): app.timeline.tracking.CommunityFile = app.timeline.tracking.CommunityFile.EMPTY.copy(
        id = id, displayName = displayName, displayNameInitials = displayNameInitials, color = color,
        avatar = imageUrls?.avatar, externalWorkspaceMember = externalWorkspaceMember == true,
    )

    companion object {
        /** A sender with an empty id and no other values. */
        @JvmStatic
        fun fixture() = SenderItemResponse("")
    }
}
