/*
 * Reads the image preview state from JSON and writes it back under the same key. The "status" text
 * is kept as a raw string and is not checked against any set of values.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImagesPreviewStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ImagesPreviewStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): ImagesPreviewStatusResponse {
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing or null status leaves the field null, which the model treats as not
                // yet known; e.g. {"status":"SUCCESS"} gives "SUCCESS", and {} gives null.
                0 -> status = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ImagesPreviewStatusResponse(status)
    }

    override fun toJson(writer: JsonWriter, value_: ImagesPreviewStatusResponse?) {
        if (value_ == null) {
            // A null object cannot be written directly; nullSafe() on this adapter writes JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ImagesPreviewStatusResponse)"
}
