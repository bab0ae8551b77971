package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame telling where a file's preview is; a missing content or status stays null. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketPreviewStatusResponse(val content: Content? = null) {
    @Keep
    @JsonClass(generateAdapter = true)
    data class Content(val status: PreviewStatus? = null)
}
