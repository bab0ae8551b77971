package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One server-side translation override. */
@Keep
@JsonClass(generateAdapter = true)
data class TranslationResponse(@Json(name = "key") val key: String, @Json(name = "value") val value: String)
