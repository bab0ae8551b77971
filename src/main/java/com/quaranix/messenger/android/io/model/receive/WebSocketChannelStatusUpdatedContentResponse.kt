package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A channel status frame's content: the channel and its unread message count. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketChannelStatusUpdatedContentResponse(
    val channelId: String? = null,
    val unreadCount: Long,
)
