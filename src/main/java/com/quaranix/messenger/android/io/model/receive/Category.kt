package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One category of a community, kept as sent (no reader names a field). */
@Keep
@JsonClass(generateAdapter = true)
data class Category(@JvmField val values: Map<String, Any?>)
