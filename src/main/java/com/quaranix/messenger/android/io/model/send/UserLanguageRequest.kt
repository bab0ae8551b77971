package com.quaranix.messenger.android.io.model.send

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The content language the user picked. */
@Keep
@JsonClass(generateAdapter = true)
data class UserLanguageRequest(@Json(name = "language") val languageCode: String)
