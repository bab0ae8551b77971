/*
 * Converts WebSocketChannelUpdatedResponse to and from JSON with Moshi. Its one required key,
 * content, holds a NestedContent object, which is read and written by the adapter Moshi resolves
 * for that type. With the NestedContent adapter in this package, the expected shape is
 * {"content":{"messageChannel":{...}}}. Unknown keys are skipped, and a null or absent content
 * fails the read.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketChannelUpdatedResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketChannelUpdatedResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val nestedContentAdapter: JsonAdapter<WebSocketChannelUpdatedResponse.NestedContent> = moshi
        .adapter(WebSocketChannelUpdatedResponse.NestedContent::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): WebSocketChannelUpdatedResponse {
        var content: WebSocketChannelUpdatedResponse.NestedContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    content = nestedContentAdapter.fromJson(reader)
                    // An explicit null under content fails here, and the message names the
                    // reader's path.
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An object with no content key at all ends up here and fails as a missing property.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return WebSocketChannelUpdatedResponse(content)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketChannelUpdatedResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nestedContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * 53 = 21 prefix characters + 31 for the type name + 1.
     */
    override fun toString(): String = buildString(capacity = 53) {
        append("GeneratedJsonAdapter(").append("WebSocketChannelUpdatedResponse").append(')')
    }
}
