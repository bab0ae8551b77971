/*
 * Converts WebSocketChannelStatusUpdatedResponse to and from JSON with Moshi. The single required
 * key, content, holds a nested object. Parsing and writing that object are handed to the adapter
 * Moshi supplies for WebSocketChannelStatusUpdatedContentResponse. fromJson skips unknown keys and
 * fails if content is null or never appears. toJson writes the one key.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketChannelStatusUpdatedResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSocketChannelStatusUpdatedResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    /**
     * This adapter is obtained from moshi once, when the outer adapter is built, and is then
     * reused for every read and write.
     */
    private val webSocketChannelStatusUpdatedContentResponseAdapter:
            JsonAdapter<WebSocketChannelStatusUpdatedContentResponse> = moshi
        .adapter(WebSocketChannelStatusUpdatedContentResponse::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): WebSocketChannelStatusUpdatedResponse {
        var content: WebSocketChannelStatusUpdatedContentResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    content = webSocketChannelStatusUpdatedContentResponseAdapter.fromJson(reader)
                    // This fires when the nested adapter yields null for the value.
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached when the object closed without any content key.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return WebSocketChannelStatusUpdatedResponse(content)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketChannelStatusUpdatedResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        webSocketChannelStatusUpdatedContentResponseAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * 59 = 21 prefix characters + 37 for the type name + 1.
     */
    override fun toString(): String = buildString(capacity = 59) {
        append("GeneratedJsonAdapter(").append("WebSocketChannelStatusUpdatedResponse").append(')')
    }
}
