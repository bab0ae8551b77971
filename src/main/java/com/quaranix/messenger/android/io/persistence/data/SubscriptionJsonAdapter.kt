/*
 * Converts Subscription to and from JSON with Moshi. fromJson walks the object's keys once,
 * matching each name by its position in options and holding what it reads in locals; the object is
 * built only after endObject, so key order does not matter. refId, type and rootRefId must be
 * present and non-null, while channelId may be missing or null. toJson writes all four keys in a
 * fixed order, channelId included even when null.
 */
package com.quaranix.messenger.android.io.persistence.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {
    /**
     * The index selectName returns is the position in this list: 0 refId, 1 channelId, 2 type, 3
     * rootRefId, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("refId", "channelId", "type", "rootRefId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "refId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "channelId")

    override fun fromJson(reader: JsonReader): Subscription {
        var refId: String? = null
        var channelId: String? = null
        var type: String? = null
        var rootRefId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped with their values, so extra fields do not fail the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here, at the key, while a key that is left out fails only
                // when the object is built below; a repeated key keeps its last value.
                0 -> refId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refId", "refId", reader)
                1 -> channelId = nullableStringAdapter.fromJson(reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> rootRefId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rootRefId", "rootRefId", reader)
            }
        }
        reader.endObject()
        return Subscription(
            refId ?: throw Util.missingProperty("refId", "refId", reader),
            channelId,
            type ?: throw Util.missingProperty("type", "type", reader),
            rootRefId ?: throw Util.missingProperty("rootRefId", "rootRefId", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Subscription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("refId")
        stringAdapter.toJson(writer, value_.refId)
        writer.name("channelId")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("rootRefId")
        stringAdapter.toJson(writer, value_.rootRefId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Subscription)"
}
