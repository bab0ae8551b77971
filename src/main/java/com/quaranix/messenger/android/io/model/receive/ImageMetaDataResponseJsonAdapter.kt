/*
 * Reads and writes an image's size and rotation as JSON. The three numbers share one nullable Int
 * adapter, and every key is optional, so a reply can give any subset of them.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageMetaDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ImageMetaDataResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "rotation")

    /**
     * Int::class.javaObjectType asks for the boxed Integer. Its adapter turns a JSON null into
     * null, where the primitive int adapter would fail.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    override fun fromJson(reader: JsonReader): ImageMetaDataResponse {
        var width: Int? = null
        var height: Int? = null
        var rotation: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value; e.g. {"width":10,"width":20} gives
                // width 20.
                0 -> width = nullableIntAdapter.fromJson(reader)
                1 -> height = nullableIntAdapter.fromJson(reader)
                2 -> rotation = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return ImageMetaDataResponse(
            width = width,
            height = height,
            rotation = rotation,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageMetaDataResponse?) {
        // A null object has no fields to write; wrap the adapter in nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("rotation")
        nullableIntAdapter.toJson(writer, value_.rotation)
        writer.endObject()
    }

    /**
     * The capacity 43 equals the text's length: 21 characters for "GeneratedJsonAdapter(", 21 for
     * "ImageMetaDataResponse" and 1 for ")".
     */
    override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter(").append("ImageMetaDataResponse").append(')')
    }
}
