/*
 * Reads and writes the content of a preview status frame: a JSON object whose optional "status"
 * holds a PreviewStatus. The status value goes through the adapter moshi supplies for
 * PreviewStatus. Unknown names are skipped, and an absent or null status leaves the field null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebSocketPreviewStatusResponse_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketPreviewStatusResponse.Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val statusAdapter: JsonAdapter<PreviewStatus?> = moshi.adapter(PreviewStatus::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): WebSocketPreviewStatusResponse.Content {
        var status: PreviewStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Given both a status and an unknown name, status is read here and the other name
                // goes to the -1 branch. A repeated status keeps its last value.
                0 -> status = statusAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WebSocketPreviewStatusResponse.Content(status)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketPreviewStatusResponse.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebSocketPreviewStatusResponse.Content)"
}
