package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame telling that a channel changed; content and its channel are required. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketChannelUpdatedResponse(val content: NestedContent) {
    /** The changed channel. */
    val channelResponse: ChannelResponse get() = content.messageChannel

    @Keep
    @JsonClass(generateAdapter = true)
    data class NestedContent(val messageChannel: ChannelResponse)
}
