/*
 * Reads and writes PostMessageResponse as a JSON object of four optional strings, all through one
 * nullable String adapter taken from the given Moshi. Reading collects values by the position of
 * their key in options and builds the object at the end. Keys may therefore come in any order,
 * absent keys stay null, and unknown keys are skipped.
 */
package com.quaranix.messenger.android.feature.widgets.viewholders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostMessageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PostMessageResponse>() {
    /** selectName gives the index in this order. */
    private val options: JsonReader.Options = JsonReader.Options.of("iss", "sub", "jti", "height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "iss")

    override fun fromJson(reader: JsonReader): PostMessageResponse {
        reader.beginObject()
        // Slots follow options: 0 is iss, 1 sub, 2 jti, 3 height. A key seen twice keeps its last
        // value.
        val values = arrayOfNulls<String>(4)
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> values[index] = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PostMessageResponse(values[0], values[1], values[2], values[3])
    }

    /**
     * Every key is written, null fields as JSON null, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: PostMessageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iss")
        nullableStringAdapter.toJson(writer, value_.iss)
        writer.name("sub")
        nullableStringAdapter.toJson(writer, value_.sub)
        writer.name("jti")
        nullableStringAdapter.toJson(writer, value_.jti)
        writer.name("height")
        nullableStringAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PostMessageResponse)"
}
