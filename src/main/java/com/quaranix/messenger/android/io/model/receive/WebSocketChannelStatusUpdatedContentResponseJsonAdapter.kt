/*
 * Converts a channel status frame's content to and from JSON with a nullable "channelId" and a
 * required numeric "unreadCount". Reading gathers both fields in any order and skips unknown
 * names. It builds the object only after the closing brace is read. Writing emits both names, with
 * channelId possibly null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketChannelStatusUpdatedContentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketChannelStatusUpdatedContentResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "unreadCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "channelId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "unreadCount")

    override fun fromJson(reader: JsonReader): WebSocketChannelStatusUpdatedContentResponse {
        var channelId: String? = null
        var unreadCount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> channelId = nullableStringAdapter.fromJson(reader)
                // An explicit null for unreadCount is rejected rather than defaulted, so
                // {"channelId":"c","unreadCount":null} fails. {"unreadCount":4} gives channelId
                // null and unreadCount 4.
                1 -> unreadCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unreadCount", "unreadCount", reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return WebSocketChannelStatusUpdatedContentResponse(
            channelId = channelId,
            unreadCount = unreadCount ?: throw Util.missingProperty("unreadCount", "unreadCount", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketChannelStatusUpdatedContentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("unreadCount")
        longAdapter.toJson(writer, value_.unreadCount)
        writer.endObject()
    }

    /**
     * Capacity 66 equals the label length: 21 prefix characters, 44 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 66) {
        append("GeneratedJsonAdapter(").append("WebSocketChannelStatusUpdatedContentResponse").append(')')
    }
}
