package com.quaranix.messenger.android.io.model.send

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The user's current password and the one to replace it. */
@Keep
@JsonClass(generateAdapter = true)
data class ChangePasswordRequest(@Json(name = "currentPassword") val currentPassword: String, @Json(name = "newPassword") val newPassword: String)
