package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The CSRF token the server hands out for the current session. */
@Keep
@JsonClass(generateAdapter = true)
data class CsrfTokenResponse(@Json(name = "token") val token: String?)
