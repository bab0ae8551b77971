/*
 * Converts the target of a socket response, a JSON object with two required strings, "id" and
 * "typeName". Both fields are read and written with one String adapter. Reading accepts any key
 * order and skips unknown names. A null for either field is rejected as soon as it is read, and a
 * missing field is rejected after the object closes.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketResponse_TargetJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketResponse.Target>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "typeName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Capacity 46 is the label's exact length: 21 prefix characters, 24 for
     * WebSocketResponse.Target and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("WebSocketResponse.Target").append(')')
    }

    override fun fromJson(reader: JsonReader): WebSocketResponse.Target {
        var id: String? = null
        var typeName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> typeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeName", "typeName", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"id":"a"} fails here on typeName with missingProperty. {"id":"a","typeName":null} has
        // already failed inside the loop with unexpectedNull.
        return WebSocketResponse.Target(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            typeName = typeName ?: throw Util.missingProperty("typeName", "typeName", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketResponse.Target?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("typeName")
        stringAdapter.toJson(writer, value_.typeName)
        writer.endObject()
    }
}
