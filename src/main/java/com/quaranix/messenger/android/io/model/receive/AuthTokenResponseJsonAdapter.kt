/*
 * Converts the token endpoint's JSON object to an AuthTokenResponse and back. fromJson collects
 * the two token strings by key, in any order, and skips other keys. It fails once the object is
 * closed if either token is absent or null. toJson writes both keys through the same string
 * adapter.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthTokenResponse>() {
    /**
     * The position of each name here is the branch selectName returns below: 0 is access_token, 1
     * is refresh_token, and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): AuthTokenResponse {
        var access_token: String? = null
        var refresh_token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed name and value together, so the reader stays on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> access_token = stringAdapter.fromJson(reader)
                1 -> refresh_token = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // This check runs after endObject, so the error carries the object's path. An explicit
        // JSON null also lands here, because the string adapter returns null for it.
        if (access_token == null) throw JsonDataException("Required value 'access_token' (JSON name 'access_token') missing at ${reader.path}")
        if (refresh_token == null) throw JsonDataException("Required value 'refresh_token' (JSON name 'refresh_token') missing at ${reader.path}")
        // Both values are non-null after the checks above, so the !! cannot throw here.
        return AuthTokenResponse(access_token!!, refresh_token!!)
    }

    override fun toJson(writer: JsonWriter, value_: AuthTokenResponse?) {
        if (value_ == null) {
            // A null response is refused; callers that need JSON null wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.access_token)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refresh_token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuthTokenResponse)"
}
