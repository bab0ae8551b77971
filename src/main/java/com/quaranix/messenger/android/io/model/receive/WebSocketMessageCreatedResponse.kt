package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A socket frame with a new or changed message; a missing content stays null. */
@Keep
@JsonClass(generateAdapter = true)
data class WebSocketMessageCreatedResponse(val content: MessageResponse? = null)
