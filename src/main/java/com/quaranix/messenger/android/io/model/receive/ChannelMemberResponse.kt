package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One member of a channel as the server sends it: the colleague and their membership. */
@Keep
@JsonClass(generateAdapter = true)
data class ChannelMemberResponse(
    val contact: ContactResponse,
    val isAdmin: Boolean = false,
    val isMuted: Boolean = false,
    val isRemoved: Boolean = false,
    val unreadCount: Long = 0L,
) {
    /** The member's colleague, under the name the admin check uses. */
    val user: ContactResponse get() = contact
}
