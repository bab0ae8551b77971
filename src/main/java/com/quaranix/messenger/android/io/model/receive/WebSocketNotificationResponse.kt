package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame on the notification topic; content is required, its notification is not. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketNotificationResponse(val content: Content) {
    @Keep
    @JsonClass(generateAdapter = true)
    data class Content(val notification: NotificationResponse? = null)
}
