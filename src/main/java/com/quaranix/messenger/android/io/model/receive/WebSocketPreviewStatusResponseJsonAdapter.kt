/*
 * Converts a preview status socket frame whose only field, "content", is optional. The content
 * object is passed to the adapter moshi supplies for WebSocketPreviewStatusResponse.Content.
 * Unknown names are skipped and no check follows the read, so {} and {"content":null} both give a
 * frame with content null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebSocketPreviewStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketPreviewStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    /**
     * Declared nullable, matching fromJson, which assigns this adapter's result straight to the
     * nullable content.
     */
    private val contentAdapter: JsonAdapter<WebSocketPreviewStatusResponse.Content?> =
        moshi.adapter(WebSocketPreviewStatusResponse.Content::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): WebSocketPreviewStatusResponse {
        var content: WebSocketPreviewStatusResponse.Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> content = contentAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WebSocketPreviewStatusResponse(content)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketPreviewStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        // A null content is handed to contentAdapter as is rather than skipped.
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebSocketPreviewStatusResponse)"
}
