package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Metadata of a file kept in an external storage; the app opens its web view link. */
@Keep
@JsonClass(generateAdapter = true)
data class ExternalFileResponse(@Json(name = "webViewLink") val webViewLink: String?)
