package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The avatar and cover image addresses of a sender, page or community. */
@Keep
@JsonClass(generateAdapter = true)
data class ImageUrls(
    val avatar: String? = null,
    val cover: String? = null,
) : java.io.Serializable
