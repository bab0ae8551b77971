package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The signed-in user as users/me returns it; a colleague of a users search also carries their name. */
@Keep
@JsonClass(generateAdapter = true)
data class UserResponse(@Json(name = "id") val id: String, @Json(name = "displayName") val displayName: String? = null)
