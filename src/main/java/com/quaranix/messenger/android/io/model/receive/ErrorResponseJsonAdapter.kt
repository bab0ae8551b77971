/*
 * Turns a 400 reply body into ErrorResponse and back. The status travels as its enum constant's
 * name in a plain string: fromJson reads the string and matches it against ErrorStatus by name,
 * and toJson writes the status's name, or null when there is none.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errorStatus")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): ErrorResponse {
        var errorStatus: ErrorStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys other than "errorStatus" are skipped with their values, so extra fields in an
            // error body still read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A status this app does not know reads as null, so other 400 replies pass as they are.
                0 -> errorStatus = stringAdapter.fromJson(reader)?.let { name -> ErrorStatus.values().firstOrNull { it.name == name } }
            }
        }
        reader.endObject()
        return ErrorResponse(errorStatus)
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorStatus")
        // Writing the constant's name lets a later read match it back to the same constant, e.g.
        // MESSENGER_VERSION_OUTDATED written and read gives MESSENGER_VERSION_OUTDATED again.
        stringAdapter.toJson(writer, value_.errorStatus?.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"
}
