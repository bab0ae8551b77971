/*
 * Converts a UserLanguageRequest to and from an object with one string field, "language", which
 * holds the Kotlin property languageCode. Reading skips every other name and, once the object is
 * closed, throws if "language" was absent or null. Writing refuses a null request.
 */
package com.quaranix.messenger.android.io.model.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserLanguageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UserLanguageRequest>() {
    /**
     * The single option has index 0, which the 0 branch below matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): UserLanguageRequest {
        var languageCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> languageCode = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The message names both the property and its JSON key, because they differ.
        if (languageCode == null) throw JsonDataException("Required value 'languageCode' (JSON name 'language') missing at ${reader.path}")
        return UserLanguageRequest(languageCode!!)
    }

    override fun toJson(writer: JsonWriter, value_: UserLanguageRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        // For example, UserLanguageRequest("de") is written as {"language":"de"}.
        stringAdapter.toJson(writer, value_.languageCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserLanguageRequest)"
}
