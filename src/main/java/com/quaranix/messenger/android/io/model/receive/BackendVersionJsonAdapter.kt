/*
 * Reads and writes a BackendVersion as a JSON object with integer major, minor and patch. fromJson
 * accepts the keys in any order and skips unknown ones. A key sent as JSON null fails at once with
 * unexpectedNull, while a key that never appears fails after the object closes with
 * missingProperty. toJson writes all three keys in the order major, minor, patch.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BackendVersionJsonAdapter(moshi: Moshi) : JsonAdapter<BackendVersion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("major", "minor", "patch")

    /**
     * One Int adapter serves all three parts; the "major" argument only names the property in
     * Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "major")

    override fun fromJson(reader: JsonReader): BackendVersion {
        var major: Int? = null
        var minor: Int? = null
        var patch: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // For example, {"major":2,"minor":null} fails here on minor, before patch is ever
                // looked at.
                0 -> major = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("major", "major", reader)
                1 -> minor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minor", "minor", reader)
                2 -> patch = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patch", "patch", reader)
            }
        }
        reader.endObject()
        // With {"major":2,"minor":1} the object parses, but patch is missing, so this throws while
        // building the version.
        return BackendVersion(
            major ?: throw Util.missingProperty("major", "major", reader),
            minor ?: throw Util.missingProperty("minor", "minor", reader),
            patch ?: throw Util.missingProperty("patch", "patch", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: BackendVersion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("major")
        intAdapter.toJson(writer, value_.major)
        writer.name("minor")
        intAdapter.toJson(writer, value_.minor)
        writer.name("patch")
        intAdapter.toJson(writer, value_.patch)
        writer.endObject()
    }

    /**
     * A capacity of 36 is the exact length of the built text: 21 for the prefix, 14 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 36) {
        append("GeneratedJsonAdapter(").append("BackendVersion").append(')')
    }
}
