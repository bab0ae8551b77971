/*
 * Converts WebLoginResponse to and from a JSON object with Moshi. fromJson reads email and slug
 * with one shared nullable string adapter, ignores other keys and leaves any absent key null.
 * toJson writes both keys in a fixed order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebLoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebLoginResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "slug")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): WebLoginResponse {
        var email: String? = null
        var slug: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // If a key repeats, the later value overwrites the earlier one.
                0 -> email = nullableStringAdapter.fromJson(reader)
                1 -> slug = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WebLoginResponse(email, slug)
    }

    override fun toJson(writer: JsonWriter, value_: WebLoginResponse?) {
        // This adapter never writes JSON null for the whole value; wrapping it with nullSafe()
        // handles a null value before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }

    /**
     * 38 = 21 prefix characters + 16 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 38) {
        append("GeneratedJsonAdapter(").append("WebLoginResponse").append(')')
    }
}
