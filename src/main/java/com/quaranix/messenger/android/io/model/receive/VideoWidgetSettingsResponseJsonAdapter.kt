/*
 * Reads and writes VideoWidgetSettingsResponse as a JSON object through Moshi. fromJson makes one
 * pass over the object, matches each key against options, skips unknown keys and builds the
 * response from what it saw, so any absent key becomes null. toJson writes all four keys back in
 * one fixed order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VideoWidgetSettingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VideoWidgetSettingsResponse>() {
    /**
     * selectName returns the index of a matched key in this list, so the order must match the when
     * branches in fromJson: 0 is _hideMobile and 3 is description.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_hideMobile", "_url", "title", "description")

    /**
     * The boxed Boolean type is requested so that a JSON null reads as null instead of failing as
     * a primitive boolean read would.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi
        .adapter(Boolean::class.javaObjectType, emptySet(), "_hideMobile")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "_url")

    override fun fromJson(reader: JsonReader): VideoWidgetSettingsResponse {
        reader.beginObject()
        var _hideMobile: Boolean? = null
        var _url: String? = null
        var title: String? = null
        var description: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> _hideMobile = nullableBooleanAdapter.fromJson(reader)
                1 -> _url = nullableStringAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return VideoWidgetSettingsResponse(_hideMobile, _url, title, description)
    }

    override fun toJson(writer: JsonWriter, value_: VideoWidgetSettingsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_hideMobile")
        nullableBooleanAdapter.toJson(writer, value_._hideMobile)
        writer.name("_url")
        nullableStringAdapter.toJson(writer, value_._url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * 49 is the exact result length: 21 prefix characters, 27 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 49) {
        append("GeneratedJsonAdapter(").append("VideoWidgetSettingsResponse").append(')')
    }
}
