/*
 * Reads and writes the CSRF token body as JSON with Moshi. fromJson walks the object key by key,
 * keeps only "token" and skips every other key together with its value. toJson writes that one key
 * back.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CsrfTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CsrfTokenResponse>() {
    /**
     * selectName returns position 0 of these names for "token" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): CsrfTokenResponse {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated "token" key overwrites the earlier value, and a JSON null or an
                // absent key leaves the token null.
                0 -> token = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return CsrfTokenResponse(token)
    }

    override fun toJson(writer: JsonWriter, value_: CsrfTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CsrfTokenResponse)"
}
