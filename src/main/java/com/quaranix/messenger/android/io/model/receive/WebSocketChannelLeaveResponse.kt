package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame telling that a member left a channel; content is required. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketChannelLeaveResponse(val content: String) {
    /** The channel the member left: the frame's content. */
    val channelId: String get() = content
}
