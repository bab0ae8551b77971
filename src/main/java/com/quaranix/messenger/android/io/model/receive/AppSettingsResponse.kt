package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** An app's settings object, kept as sent (no reader names a field). */
@Keep
@JsonClass(generateAdapter = true)
data class AppSettingsResponse(@JvmField val values: Map<String, Any?>) : java.io.Serializable
