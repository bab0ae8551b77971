package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The permissions an app's JSON object grants, kept as sent (no reader names a field). */
@Keep
@JsonClass(generateAdapter = true)
data class AppPermissionResponse(@JvmField val values: Map<String, Any?>) : java.io.Serializable
