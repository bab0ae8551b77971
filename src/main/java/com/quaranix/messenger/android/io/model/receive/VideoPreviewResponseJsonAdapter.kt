/*
 * Maps VideoPreviewResponse to and from a JSON object of ten optional fields, indexed the same way
 * in both directions. fromJson stores each value in a slot numbered by its option index and builds
 * the object from the slots. toJson lists the properties in that order and takes each name by
 * position. The numbers set sends slots 2, 4 and 5 through the Int adapter and all others through
 * the String adapter.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VideoPreviewResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VideoPreviewResponse>() {
    /**
     * This order must match the slot casts in fromJson, the property list in toJson and the
     * indices in numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "position", "title", "width",
        "height", "thumbnailUrl", "provider", "description", "embedUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "position")

    /** Which of the ten elements are numbers; the others are text. */
    private val numbers = setOf(2, 4, 5)

    override fun fromJson(reader: JsonReader): VideoPreviewResponse {
        val values = arrayOfNulls<Any>(10)
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"position":3,"title":"x"}, position selects 2, which is in numbers, so
            // values[2] becomes 3. title selects 3 and goes through the string adapter. Names that
            // are absent leave their slot null, and a repeated name keeps its last value.
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                in numbers -> values[index] = nullableIntAdapter.fromJson(reader)
                else -> values[index] = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return VideoPreviewResponse(values[0] as String?, values[1] as String?, values[2] as Int?, values[3] as String?,
            values[4] as Int?, values[5] as Int?, values[6] as String?, values[7] as String?, values[8] as String?, values[9] as String?)
    }

    override fun toJson(writer: JsonWriter, value_: VideoPreviewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val values = listOf(value_.id, value_.url, value_.position, value_.title, value_.width, value_.height,
            value_.thumbnailUrl, value_.provider, value_.description, value_.embedUrl)
        writer.beginObject()
        values.forEachIndexed { i, value ->
            writer.name(options.strings()[i])
            if (i in numbers) nullableIntAdapter.toJson(writer, value as Int?) else nullableStringAdapter.toJson(writer, value as String?)
        }
        writer.endObject()
    }

    /**
     * Capacity 42 is the label's exact length: 21 characters for the prefix, 20 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 42) {
        append("GeneratedJsonAdapter(").append("VideoPreviewResponse").append(')')
    }
}
