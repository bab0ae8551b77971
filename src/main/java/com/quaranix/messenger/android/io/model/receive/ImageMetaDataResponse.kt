package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** Size and rotation of a stored image. */
@Keep
@JsonClass(generateAdapter = true)
data class ImageMetaDataResponse(
    val width: Int? = null,
    val height: Int? = null,
    val rotation: Int? = null,
)
