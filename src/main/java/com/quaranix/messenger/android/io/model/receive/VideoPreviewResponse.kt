package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The preview of a video linked in an item. */
@Keep
@JsonClass(generateAdapter = true)
data class VideoPreviewResponse(
    val id: String? = null,
    val url: String? = null,
    val position: Int? = null,
    val title: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val thumbnailUrl: String? = null,
    val provider: String? = null,
    val description: String? = null,
    val embedUrl: String? = null,
) {
    /** The text a linked video is listed by (TL). */
    val text: String? = title
    val index: Int get() = position ?: 0
}
