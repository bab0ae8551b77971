package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame telling that a channel's status (its unread count) changed; content is required. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketChannelStatusUpdatedResponse(val content: WebSocketChannelStatusUpdatedContentResponse)
