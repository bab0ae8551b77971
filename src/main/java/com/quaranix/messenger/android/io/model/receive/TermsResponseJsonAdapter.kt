/*
 * Reads and writes TermsResponse's content and url through one nullable String delegate. Unknown
 * keys are skipped.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TermsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TermsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "url")

    /**
     * The delegate is fetched without a field name. Because it is declared nullable, a JSON null
     * for either key is stored as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): TermsResponse {
        var content: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> content = stringAdapter.fromJson(reader)
                1 -> url = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // An absent url gives null, which matches its default. An absent content also gives null,
        // not the empty text of TermsResponse.EMPTY.
        return TermsResponse(content, url)
    }

    /**
     * A null value is refused; wrap the adapter with nullSafe() when needed.
     */
    override fun toJson(writer: JsonWriter, value_: TermsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    /**
     * The label is a fixed string, with no builder.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TermsResponse)"
}
