/*
 * Moshi converter between event text and SocketEvent, which reads through the enum's lookup and
 * writes back its value.
 */
package com.quaranix.messenger.android.io.adapter

import androidx.annotation.Keep
import app.feed.types.SocketEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Keep
internal class SocketEventAdapter {
    @FromJson
    fun fromJson(json: String): SocketEvent? {
        return try {
            SocketEvent.lookup.parse(json)
        } catch (exception: IllegalArgumentException) {
            null
        }
    }

    @ToJson
    fun toJson(event: SocketEvent?): String? = event?.value
}
