/*
 * Socket message header with a uid plus an optional route and event; keys absent from the JSON
 * take these constructor defaults.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import app.feed.types.ContentType
import app.feed.types.SocketEvent

@Keep
@JsonClass(generateAdapter = true)
open class WebSocketBaseResponse(
    val uid: String = "",
    val route: ContentType? = null,
    val event: SocketEvent? = null
)
