/*
 * Reads and writes a SocialReactionCount, whose only key is reactionType. Every other key is
 * skipped, so an empty object also parses. A missing or null reactionType leaves the field null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialReactionCountJsonAdapter(moshi: Moshi) : JsonAdapter<SocialReactionCount>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reactionType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reactionType")

    override fun fromJson(reader: JsonReader): SocialReactionCount {
        var reactionType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null and an absent key both end as a null reactionType, so the two cannot
                // be told apart after parsing.
                0 -> reactionType = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return SocialReactionCount(
            reactionType = reactionType,
        )
    }

    /**
     * A null value is refused here; wrap the adapter with nullSafe() wherever the value may be
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: SocialReactionCount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reactionType")
        nullableStringAdapter.toJson(writer, value_.reactionType)
        writer.endObject()
    }

    /**
     * The 41-character label fills the starting capacity exactly.
     */
    override fun toString(): String = buildString(capacity = 41) {
        append("GeneratedJsonAdapter(").append("SocialReactionCount").append(')')
    }
}
