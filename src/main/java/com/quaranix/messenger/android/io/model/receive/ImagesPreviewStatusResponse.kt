package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The preview state of a message's images ("PROCESSING", "SUCCESS", ...), null while unknown. */
@Keep
@JsonClass(generateAdapter = true)
data class ImagesPreviewStatusResponse(val status: String? = null)
