/*
 * Reads and writes a SocialReaction through one shared String delegate. Only reactionType and
 * fallbackUnicode are in the key table, so any other key, "active" included, is skipped on read.
 * The constructor call leaves active at its default, null, and toJson writes only the two table
 * keys.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialReactionJsonAdapter(moshi: Moshi) : JsonAdapter<SocialReaction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reactionType", "fallbackUnicode")

    /**
     * The same nullable String delegate serves both keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "reactionType")

    override fun fromJson(reader: JsonReader): SocialReaction {
        var reactionType: String? = null
        var fallbackUnicode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Indexes 0 and 1 follow the order in options, and a repeated key keeps its last
                // value.
                0 -> reactionType = nullableStringAdapter.fromJson(reader)
                1 -> fallbackUnicode = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Passing both values by position relies on reactionType and fallbackUnicode staying the
        // first two constructor parameters.
        return SocialReaction(reactionType, fallbackUnicode)
    }

    /**
     * A null value is refused; use nullSafe() where it may occur.
     */
    override fun toJson(writer: JsonWriter, value_: SocialReaction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reactionType")
        nullableStringAdapter.toJson(writer, value_.reactionType)
        writer.name("fallbackUnicode")
        nullableStringAdapter.toJson(writer, value_.fallbackUnicode)
        writer.endObject()
    }

    /**
     * The 36-character label fills the starting capacity exactly.
     */
    override fun toString(): String = buildString(capacity = 36) {
        append("GeneratedJsonAdapter(").append("SocialReaction").append(')')
    }
}
