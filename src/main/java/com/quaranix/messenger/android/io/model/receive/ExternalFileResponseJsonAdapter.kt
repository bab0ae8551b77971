/*
 * Reads the external file metadata from JSON and writes it back under the same key, keeping only
 * "webViewLink". Every other key in the reply is skipped with its value, so a reply with more
 * fields still reads.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExternalFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalFileResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("webViewLink")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): ExternalFileResponse {
        var webViewLink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An absent or null link leaves webViewLink null, so a caller that opens it must
                // handle null. A repeated key keeps its last value.
                0 -> webViewLink = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return ExternalFileResponse(webViewLink)
    }

    override fun toJson(writer: JsonWriter, value_: ExternalFileResponse?) {
        if (value_ == null) {
            // A null object cannot be written; wrapping this adapter with nullSafe() makes Moshi
            // write JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("webViewLink")
        stringAdapter.toJson(writer, value_.webViewLink)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExternalFileResponse)"
}
