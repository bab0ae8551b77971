/*
 * Converts the socket frame that reports an updated timeline item: an id, its author, a target,
 * the item's TimelineData and a modified number. Each nested object goes through the adapter moshi
 * supplies for its type, so reading this frame drives the SenderItemResponse, Target and
 * TimelineData adapters in turn. A null for any field is rejected as soon as it is read. After the
 * object closes, id, author, target and data must all be present, but modified need not be.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketTimelineItemUpdatedResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketTimelineItemUpdatedResponse>() {
    /**
     * Indices 0 to 4 follow this order and match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "target", "data", "modified")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val senderAdapter: JsonAdapter<SenderItemResponse> = moshi.adapter(SenderItemResponse::class.java, emptySet(), "author")

    private val targetAdapter: JsonAdapter<WebSocketResponse.Target> =
        moshi.adapter(WebSocketResponse.Target::class.java, emptySet(), "target")

    private val dataAdapter: JsonAdapter<TimelineData> = moshi.adapter(TimelineData::class.java, emptySet(), "data")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "modified")

    /**
     * Capacity 58 is the label's exact length: 21 for the prefix, 36 for the type name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("WebSocketTimelineItemUpdatedResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): WebSocketTimelineItemUpdatedResponse {
        var id: String? = null
        var author: SenderItemResponse? = null
        var target: WebSocketResponse.Target? = null
        var data: TimelineData? = null
        // modified starts at 0 rather than null, so it needs no presence check. A frame without
        // "modified" is built with modified = 0, while a JSON null for it is still rejected in the
        // loop.
        var modified = 0L
        reader.beginObject()
        // The branch order differs from the option order, which is harmless because selectName's
        // index alone picks the branch.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> author = senderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author", reader)
                2 -> target = targetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target", "target", reader)
                3 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                4 -> modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fields are checked in parameter order, so a frame missing both author and data
        // reports author first.
        return WebSocketTimelineItemUpdatedResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            author = author ?: throw Util.missingProperty("author", "author", reader),
            target = target ?: throw Util.missingProperty("target", "target", reader),
            data = data ?: throw Util.missingProperty("data", "data", reader),
            modified = modified,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketTimelineItemUpdatedResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("author")
        senderAdapter.toJson(writer, value_.author)
        writer.name("target")
        targetAdapter.toJson(writer, value_.target)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("modified")
        longAdapter.toJson(writer, value_.modified)
        writer.endObject()
    }
}
