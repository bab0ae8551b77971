package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.squareup.moshi.JsonClass

/**
 * A channel as the server sends it; id and updatedId are required. [updatedId] grows with every
 * change, so a stored channel is replaced only by a larger one.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ChannelResponse(
    val id: String,
    val type: ChannelType? = null,
    val name: String? = null,
    val created: Long? = null,
    val updated: Long? = null,
    val updatedId: Long,
    val lastMessage: MessageResponse? = null,
    val members: List<ChannelMemberResponse>? = null,
) {
    /** The channel row (admins: the admin members; muted: [currentUserId]'s membership). */
    fun toChannel(currentUserId: String) = app.timeline.tracking.Channel2(id, type, name, updated, updatedId, lastMessage?.id,
        members?.filter { it.isAdmin }?.map { it.contact.id }, false, members?.firstOrNull { it.contact.id == currentUserId }?.isMuted)
}
