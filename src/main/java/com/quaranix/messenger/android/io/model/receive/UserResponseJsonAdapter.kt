/*
 * Reads and writes UserResponse as a JSON object with an "id" and an optional "displayName".
 * fromJson accepts any key order and skips unknown names. Only id is mandatory; displayName stays
 * null when absent.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserResponse>() {
    /**
     * Index 0 maps to id and 1 to displayName in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "displayName")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): UserResponse {
        var id: String? = null
        var displayName: String? = null
        reader.beginObject()
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader)
                1 -> displayName = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only id is checked. {"displayName":"x"} leaves id null and throws here, while
        // {"id":"u1"} yields UserResponse("u1", null).
        if (id == null) throw JsonDataException("Required value 'id' (JSON name 'id') missing at ${reader.path}")
        return UserResponse(id!!, displayName)
    }

    override fun toJson(writer: JsonWriter, value_: UserResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserResponse)"
}
