package com.quaranix.messenger.android.io.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The preview of a link in an item: its page data and media. */
@Keep
@JsonClass(generateAdapter = true)
data class LinkPreviewResponse(
    val id: String? = null,
    val url: String? = null,
    val title: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val internal: Boolean? = null,
    val imageUrl: String? = null,
    val type: String? = null,
    val domain: String? = null,
    val siteName: String? = null,
    val author: String? = null,
    val mimeType: String? = null,
    val videoUrl: String? = null,
    val html: String? = null,
    val imageWidth: Int? = null,
    /** Why the link is shown (TL); previews without one come first. */
    val reasonDescription: String? = null,
    /** Where in the item's text the link stands (TL). */
    val index: Int = 0,
)
