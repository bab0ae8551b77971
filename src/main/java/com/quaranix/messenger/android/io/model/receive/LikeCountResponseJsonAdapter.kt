/*
 * Reads and writes a target's like and reaction summary as JSON. fromJson fills one local per key
 * and rejects a JSON null for count or likedBySender. When those two keys are absent it builds the
 * object with 0 and false; senderReaction and allReactionsByCount stay null when absent or null.
 * toJson names all four keys in declaration order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LikeCountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LikeCountResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "likedBySender", "senderReaction", "allReactionsByCount")

    /**
     * Int::class.java is the primitive int, so a JSON null for count fails the parse instead of
     * falling back to 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "likedBySender")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "senderReaction")

    /**
     * Each element is read by Moshi's adapter for SocialReactionCount, and the list itself may be
     * absent or null.
     */
    private val nullableListOfSocialReactionCountAdapter: JsonAdapter<List<SocialReactionCount>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SocialReactionCount::class.java), emptySet(), "allReactionsByCount")

    override fun fromJson(reader: JsonReader): LikeCountResponse {
        // Nullable locals tell an absent key (null) apart from a present value, so the defaults
        // below apply only when a key is missing.
        var count: Int? = null
        var likedBySender: Boolean? = null
        var senderReaction: String? = null
        var allReactionsByCount: List<SocialReactionCount>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // e.g. {"count":3} gives count 3 and likedBySender false, while {"count":null}
                // throws.
                0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                1 -> likedBySender = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likedBySender", "likedBySender", reader)
                2 -> senderReaction = nullableStringAdapter.fromJson(reader)
                3 -> allReactionsByCount = nullableListOfSocialReactionCountAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return LikeCountResponse(
            count = count ?: 0,
            likedBySender = likedBySender ?: false,
            senderReaction = senderReaction,
            allReactionsByCount = allReactionsByCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LikeCountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("likedBySender")
        booleanAdapter.toJson(writer, value_.likedBySender)
        writer.name("senderReaction")
        nullableStringAdapter.toJson(writer, value_.senderReaction)
        writer.name("allReactionsByCount")
        nullableListOfSocialReactionCountAdapter.toJson(writer, value_.allReactionsByCount)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 39) {
        append("GeneratedJsonAdapter(").append("LikeCountResponse").append(')')
    }
}
