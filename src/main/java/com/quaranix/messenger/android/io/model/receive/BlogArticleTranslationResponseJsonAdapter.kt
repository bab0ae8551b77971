/*
 * Maps a BlogArticleTranslationResponse to and from a JSON object that holds one optional
 * languageKey string. fromJson reads the key when present and ignores all others. It leaves the
 * field null when the key is absent or null. toJson writes the key through the same nullable
 * adapter.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BlogArticleTranslationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BlogArticleTranslationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("languageKey")

    /**
     * The adapter is nullable because the key is optional; it returns null for a JSON null value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "languageKey")

    override fun fromJson(reader: JsonReader): BlogArticleTranslationResponse {
        var languageKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A duplicate key overwrites the value read earlier.
                0 -> languageKey = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return BlogArticleTranslationResponse(
            languageKey = languageKey,
        )
    }

    override fun toJson(writer: JsonWriter, value_: BlogArticleTranslationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("languageKey")
        nullableStringAdapter.toJson(writer, value_.languageKey)
        writer.endObject()
    }

    /**
     * 52 is the exact length of the result: 21 for the prefix, 30 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 52) {
        append("GeneratedJsonAdapter(").append("BlogArticleTranslationResponse").append(')')
    }
}
