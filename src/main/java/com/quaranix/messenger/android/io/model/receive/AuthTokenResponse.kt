package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Tokens returned by the token endpoint for a code or refresh grant. */
@Keep
@JsonClass(generateAdapter = true)
data class AuthTokenResponse(@Json(name = "access_token") val access_token: String, @Json(name = "refresh_token") val refresh_token: String)
