/*
 * Reads a content language from JSON and writes only that key back. "language" must be present and
 * non-null, and every other key is skipped.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LanguagesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LanguagesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("language")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): LanguagesResponse {
        var language: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here leaves language null, which then fails the same check as a
                // missing key.
                0 -> language = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The transient fields keep their defaults.
        return LanguagesResponse(language ?: throw JsonDataException("Required value 'language' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value_: LanguagesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        // Only language is written, so a write and read back loses selected and
        // displayedLanguageText.
        stringAdapter.toJson(writer, value_.language)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LanguagesResponse)"
}
