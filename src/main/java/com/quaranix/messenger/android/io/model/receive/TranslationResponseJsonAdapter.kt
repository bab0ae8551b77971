/*
 * Converts between a JSON object holding "key" and "value" strings and a TranslationResponse, in
 * both directions. Reading walks the object once. It matches names through the prepared options,
 * skips any others, and then requires that both strings were found. Writing emits the two names in
 * a fixed order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TranslationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TranslationResponse>() {
    /**
     * Option indices follow this order: 0 is key and 1 is value, which is what the when in
     * fromJson branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): TranslationResponse {
        var key: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> key = stringAdapter.fromJson(reader)
                1 -> value = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // These checks run after endObject, so the whole object is consumed first. A key that
        // never appeared, or whose value the adapter read as null, fails here with the reader's
        // path.
        if (key == null) throw JsonDataException("Required value 'key' (JSON name 'key') missing at ${reader.path}")
        if (value == null) throw JsonDataException("Required value 'value' (JSON name 'value') missing at ${reader.path}")
        return TranslationResponse(key!!, value!!)
    }

    override fun toJson(writer: JsonWriter, value_: TranslationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TranslationResponse)"
}
