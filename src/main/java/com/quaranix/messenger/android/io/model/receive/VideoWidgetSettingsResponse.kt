package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** Settings of a video widget; every field may be absent. */
@Keep
@JsonClass(generateAdapter = true)
data class VideoWidgetSettingsResponse(
    val _hideMobile: Boolean?,
    val _url: String?,
    val title: String?,
    val description: String?,
)
