package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One entry of a community's app navigation, kept as sent (no reader names a field). */
@Keep
@JsonClass(generateAdapter = true)
data class AppNavigation(@JvmField val values: Map<String, Any?>)
