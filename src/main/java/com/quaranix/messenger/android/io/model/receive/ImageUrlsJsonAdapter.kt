/*
 * Reads and writes an avatar address and a cover address as JSON. Either key may be missing or
 * null, which leaves that address null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageUrlsJsonAdapter(moshi: Moshi) : JsonAdapter<ImageUrls>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "cover")

    /**
     * One adapter serves both keys because both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatar")

    override fun fromJson(reader: JsonReader): ImageUrls {
        var avatar: String? = null
        var cover: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than avatar and cover are skipped, name and value, so extra
                    // fields in the reply do not break reading.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> avatar = nullableStringAdapter.fromJson(reader)
                1 -> cover = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return ImageUrls(
            avatar = avatar,
            cover = cover,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageUrls?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.endObject()
    }

    /**
     * The capacity 31 is the exact text length: 21 for "GeneratedJsonAdapter(", 9 for "ImageUrls"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(capacity = 31) {
        append("GeneratedJsonAdapter(").append("ImageUrls").append(')')
    }
}
