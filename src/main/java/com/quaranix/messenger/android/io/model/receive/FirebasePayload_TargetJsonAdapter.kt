/*
 * Reads a notification target from JSON. Its only kept key, "params", is a flat object of strings
 * to strings read by a Moshi map adapter, and toJson writes the map back under the same key.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FirebasePayload_TargetJsonAdapter(moshi: Moshi) : JsonAdapter<FirebasePayload.Target>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "params")

    override fun fromJson(reader: JsonReader): FirebasePayload.Target {
        var params: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> params = nullableMapOfStringStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing or null "params" key yields a Target with null params, not an empty map.
        return FirebasePayload.Target(params = params)
    }

    override fun toJson(writer: JsonWriter, value_: FirebasePayload.Target?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        nullableMapOfStringStringAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
