/*
 * Reads and writes the content object of a notification frame: a JSON object with an optional
 * "notification" holding a NotificationResponse. Unknown names are skipped and nothing is
 * required. A missing or null notification leaves the field null. Writing always emits the one
 * name.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebSocketNotificationResponse_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketNotificationResponse.Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notification")

    private val notificationAdapter: JsonAdapter<NotificationResponse?> =
        moshi.adapter(NotificationResponse::class.java, emptySet(), "notification")

    override fun fromJson(reader: JsonReader): WebSocketNotificationResponse.Content {
        var notification: NotificationResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // If the key repeats, the last notification wins. The NotificationResponse is
                // built by the adapter moshi supplies for it.
                0 -> notification = notificationAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // This line is reached even for an empty object, so {} gives Content(null).
        return WebSocketNotificationResponse.Content(notification)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketNotificationResponse.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notification")
        notificationAdapter.toJson(writer, value_.notification)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebSocketNotificationResponse.Content)"
}
