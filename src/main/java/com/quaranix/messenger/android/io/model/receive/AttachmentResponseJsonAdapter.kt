package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "contentType", "length", "created", "modified", "downloadUrl", "width", "height", "path", "storage"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): AttachmentResponse {
        var id: String? = null
        val strings = arrayOfNulls<String>(5)
        val longs = arrayOfNulls<Long>(5)
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1, 2 -> strings[index - 1] = stringAdapter.fromJson(reader)
                6 -> strings[2] = stringAdapter.fromJson(reader)
                3, 4, 5 -> longs[index - 3] = longAdapter.fromJson(reader)
                7, 8 -> longs[index - 4] = longAdapter.fromJson(reader)
                9, 10 -> strings[index - 6] = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AttachmentResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = strings[0],
            contentType = strings[1],
            length = longs[0],
            created = longs[1],
            modified = longs[2],
            downloadUrl = strings[2],
            width = longs[3],
            height = longs[4],
            path = strings[3],
            // A storage the app does not know is an external one: UNKNOWN.
            storage = strings[4]?.let { name -> AttachmentStorage.entries.firstOrNull { it.name == name } ?: AttachmentStorage.UNKNOWN },
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttachmentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("contentType")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("length")
        longAdapter.toJson(writer, value_.length)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.name("modified")
        longAdapter.toJson(writer, value_.modified)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("width")
        longAdapter.toJson(writer, value_.width)
        writer.name("height")
        longAdapter.toJson(writer, value_.height)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("storage")
        stringAdapter.toJson(writer, value_.storage?.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AttachmentResponse)"
}
