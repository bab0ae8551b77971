/*
 * Converts a notification socket frame whose "content" object is required. The content object is
 * handled by the adapter moshi supplies for WebSocketNotificationResponse.Content, and that
 * content's notification may be absent. This adapter only enforces that content is present and not
 * null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketNotificationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketNotificationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val contentAdapter: JsonAdapter<WebSocketNotificationResponse.Content> =
        moshi.adapter(WebSocketNotificationResponse.Content::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): WebSocketNotificationResponse {
        var content: WebSocketNotificationResponse.Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // There are two failure paths. A content that reads as null throws unexpectedNull
                // here. {} leaves content null, so missingProperty throws at the constructor call
                // below.
                0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
            }
        }
        reader.endObject()
        return WebSocketNotificationResponse(content ?: throw Util.missingProperty("content", "content", reader))
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketNotificationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        // A built frame never holds a null content, so writing always delegates a real Content
        // object.
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebSocketNotificationResponse)"
}
