/*
 * Converts WebSocketChannelLeaveResponse to and from JSON with Moshi, where content is a required
 * non-null string. fromJson reads the object in one pass, skips unknown keys and fails unless
 * content was seen with a non-null value. toJson writes the single key.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketChannelLeaveResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketChannelLeaveResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(String::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): WebSocketChannelLeaveResponse {
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    content = stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null value fails at once, and the message
                    // carries the reader's path.
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This is checked only after endObject, so an object that never had the key fails as
        // missing rather than as null.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return WebSocketChannelLeaveResponse(content)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketChannelLeaveResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * 51 = 21 prefix characters + 29 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 51) {
        append("GeneratedJsonAdapter(").append("WebSocketChannelLeaveResponse").append(')')
    }
}
