/*
 * Reads and writes RelevantShareResponse, the share that brought an item to the reader, as a JSON
 * object. fromJson requires id and author to be present and non-null, and reports a breach as a
 * JsonDataException that names the key and the reader path. recipient, data, the flags and the
 * timestamps are optional. Values pass through five adapters taken once from the Moshi instance,
 * and toJson writes all nine keys in options order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RelevantShareResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RelevantShareResponse>() {
    /**
     * Index order runs from id at 0 and author at 1 up to isRelevant at 8, and the branches in
     * fromJson must follow it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "author", "recipient", "data", "unread", "created", "modified", "stickyExpiry",
            "isRelevant")

    /**
     * Typed as nullable even though id is required, because fromJson itself turns a null from this
     * adapter into an exception.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * One SenderItemResponse adapter serves author, which must be non-null, and recipient, which
     * may be null.
     */
    private val nullableSenderAdapter: JsonAdapter<SenderItemResponse?> = moshi.adapter(SenderItemResponse::class.java, emptySet(), "author")

    /**
     * data is read by whatever adapter Moshi has for TimelineData.
     */
    private val nullableDataAdapter: JsonAdapter<TimelineData?> = moshi.adapter(TimelineData::class.java, emptySet(), "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "unread")

    /**
     * Boxed Long, shared by created, modified and stickyExpiry so that each can be null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "created")

    override fun fromJson(reader: JsonReader): RelevantShareResponse {
        var id: String? = null
        var author: SenderItemResponse? = null
        var recipient: SenderItemResponse? = null
        var data: TimelineData? = null
        var unread: Boolean? = null
        var created: Long? = null
        var modified: Long? = null
        var stickyExpiry: Long? = null
        var isRelevant: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null id fails here with the reader's path at that value, while a
                // missing id fails only after the loop.
                0 -> id = nullableStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> author = nullableSenderAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'author' was null at ${reader.path}")
                2 -> recipient = nullableSenderAdapter.fromJson(reader)
                3 -> data = nullableDataAdapter.fromJson(reader)
                4 -> unread = nullableBooleanAdapter.fromJson(reader)
                5 -> created = nullableLongAdapter.fromJson(reader)
                6 -> modified = nullableLongAdapter.fromJson(reader)
                7 -> stickyExpiry = nullableLongAdapter.fromJson(reader)
                8 -> isRelevant = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // There are two separate checks: a key present with null fails inside the loop, and a key
        // never seen fails here, each naming the key.
        return RelevantShareResponse(
            id = id ?: throw JsonDataException("Required value 'id' missing at ${reader.path}"),
            author = author ?: throw JsonDataException("Required value 'author' missing at ${reader.path}"),
            recipient = recipient,
            data = data,
            unread = unread,
            created = created,
            modified = modified,
            stickyExpiry = stickyExpiry,
            isRelevant = isRelevant,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RelevantShareResponse?) {
        // A null input throws; use nullSafe() for nullable output.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // author goes through the same nullable sender adapter as recipient; a null recipient or
        // data reaches the writer as null.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("author")
        nullableSenderAdapter.toJson(writer, value_.author)
        writer.name("recipient")
        nullableSenderAdapter.toJson(writer, value_.recipient)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.name("unread")
        nullableBooleanAdapter.toJson(writer, value_.unread)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("modified")
        nullableLongAdapter.toJson(writer, value_.modified)
        writer.name("stickyExpiry")
        nullableLongAdapter.toJson(writer, value_.stickyExpiry)
        writer.name("isRelevant")
        nullableBooleanAdapter.toJson(writer, value_.isRelevant)
        writer.endObject()
    }

    /**
     * 43 is the exact length: 21 characters for "GeneratedJsonAdapter(", 21 for
     * "RelevantShareResponse" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter(").append("RelevantShareResponse").append(')')
    }
}
