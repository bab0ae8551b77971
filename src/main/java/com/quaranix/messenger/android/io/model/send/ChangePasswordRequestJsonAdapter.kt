/*
 * Converts a ChangePasswordRequest to and from a JSON object with the "currentPassword" and
 * "newPassword" strings. Writing emits the two names in a fixed order. Reading takes them in any
 * order, skips unknown names, and rejects the object unless both strings were found.
 */
package com.quaranix.messenger.android.io.model.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChangePasswordRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChangePasswordRequest>() {
    /**
     * Index 0 is currentPassword and 1 is newPassword, the values fromJson's when branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currentPassword", "newPassword")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): ChangePasswordRequest {
        var currentPassword: String? = null
        var newPassword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> currentPassword = stringAdapter.fromJson(reader)
                1 -> newPassword = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The checks run in field order after the whole object is read, so {"newPassword":"b"}
        // fails on currentPassword. A value that reads as null counts as missing.
        if (currentPassword == null) throw JsonDataException("Required value 'currentPassword' (JSON name 'currentPassword') missing at ${reader.path}")
        if (newPassword == null) throw JsonDataException("Required value 'newPassword' (JSON name 'newPassword') missing at ${reader.path}")
        return ChangePasswordRequest(currentPassword!!, newPassword!!)
    }

    override fun toJson(writer: JsonWriter, value_: ChangePasswordRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentPassword")
        stringAdapter.toJson(writer, value_.currentPassword)
        writer.name("newPassword")
        stringAdapter.toJson(writer, value_.newPassword)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChangePasswordRequest)"
}
