package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The body of a 400 reply. */
@Keep
@JsonClass(generateAdapter = true)
data class ErrorResponse(val errorStatus: ErrorStatus?)
