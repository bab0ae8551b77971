/*
 * Reads and writes the like or reaction pushed over the socket. Each key has its own typed
 * delegate. target and sender must be present and non-null, count and created fall back to 0 and
 * false when absent, and the two reaction fields stay null when absent. toJson writes all six keys
 * in table order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TimelineLikeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineLikeResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("target", "sender", "count", "created", "senderReaction", "allReactionsByCount")

    /**
     * The target and sender delegates are non-nullable. A JSON null for either fails in fromJson
     * with the key named.
     */
    private val targetAdapter: JsonAdapter<WebSocketResponse.Target> =
        moshi.adapter(WebSocketResponse.Target::class.java, emptySet(), "target")

    private val senderAdapter: JsonAdapter<SenderItemResponse> = moshi.adapter(SenderItemResponse::class.java, emptySet(), "sender")

    /**
     * This asks Moshi for the primitive int type, and the created delegate below asks for
     * primitive boolean; the optional fields use reference types instead.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "created")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "senderReaction")

    /**
     * The delegate reads a list of SocialReactionCount. A null or absent list stays null, and an
     * empty array stays empty.
     */
    private val nullableReactionsAdapter: JsonAdapter<List<SocialReactionCount>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SocialReactionCount::class.java), emptySet(), "allReactionsByCount")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TimelineLikeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelineLikeResponse {
        var target: WebSocketResponse.Target? = null
        var sender: SenderItemResponse? = null
        // count and created start at their defaults, so an absent key gives 0 or false. target and
        // sender start as null and are checked after the loop.
        var count = 0
        var created = false
        var senderReaction: String? = null
        var allReactionsByCount: List<SocialReactionCount>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> target = targetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target", "target", reader)
                1 -> sender = senderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender", "sender", reader)
                // For example, "count": 3 gives 3, "count": null fails instead of falling back to
                // 0, and an absent count gives 0.
                2 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                3 -> created = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created", "created", reader)
                4 -> senderReaction = nullableStringAdapter.fromJson(reader)
                5 -> allReactionsByCount = nullableReactionsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing target or sender fails here with the key named; the explicit nulls were
        // already rejected inside the loop.
        return TimelineLikeResponse(
            target = target ?: throw Util.missingProperty("target", "target", reader),
            sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
            count = count,
            created = created,
            senderReaction = senderReaction,
            allReactionsByCount = allReactionsByCount,
        )
    }

    /**
     * A null value is refused; wrap the adapter with nullSafe() where it may occur.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineLikeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target")
        targetAdapter.toJson(writer, value_.target)
        writer.name("sender")
        senderAdapter.toJson(writer, value_.sender)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("created")
        // created is always written as true or false, so the output states like or unlike
        // explicitly.
        booleanAdapter.toJson(writer, value_.created)
        writer.name("senderReaction")
        nullableStringAdapter.toJson(writer, value_.senderReaction)
        writer.name("allReactionsByCount")
        nullableReactionsAdapter.toJson(writer, value_.allReactionsByCount)
        writer.endObject()
    }
}
