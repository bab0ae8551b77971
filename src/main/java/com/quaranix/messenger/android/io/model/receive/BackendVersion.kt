package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The server's version, compared part by part in SharedPrefsStorage.isBackendVersionSupported. */
@Keep
@JsonClass(generateAdapter = true)
data class BackendVersion(val major: Int, val minor: Int, val patch: Int)
