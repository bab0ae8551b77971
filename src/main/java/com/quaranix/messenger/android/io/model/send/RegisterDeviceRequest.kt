package com.quaranix.messenger.android.io.model.send

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Registers this device ("BRAND MODEL") with its push token for the user. */
@Keep
@JsonClass(generateAdapter = true)
data class RegisterDeviceRequest(@Json(name = "deviceName") val deviceName: String, @Json(name = "token") val token: String)
