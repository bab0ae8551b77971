/*
 * Converts an attachment's JSON object into an AttachmentResponse and back; id is the only key
 * whose absence or null is an error. Instead of one local per key, reading packs values by type
 * into three small arrays (strings, longs and the two ids) by offsetting the option index. It then
 * unpacks them by position into the constructor. The nested metadata's image size fills width or
 * height wherever the file's own value is missing. Unknown storage names are folded into UNKNOWN,
 * so an unknown name written back comes out as UNKNOWN.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentResponse>() {
    /**
     * The packing branches below hard-code these positions, so adding or moving a name means
     * rechecking every offset.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "contentType", "length", "created", "modified", "downloadUrl", "width", "height", "path", "storage",
        "modelId", "senderId", "previewAvailable", "metadata",
    )

    /** The keys of [AttachmentMetadata]. */
    private val metadataOptions: JsonReader.Options = JsonReader.Options.of("image")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "previewAvailable")

    private val imageAdapter: JsonAdapter<ImageMetaDataResponse?> = moshi.adapter(ImageMetaDataResponse::class.java, emptySet(), "image")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): AttachmentResponse {
        var id: String? = null
        // The slots are fixed: strings holds name, contentType, downloadUrl, path and storage;
        // longs holds length, created, modified, width and height; ids holds modelId and senderId.
        val strings = arrayOfNulls<String>(5)
        val longs = arrayOfNulls<Long>(5)
        val ids = arrayOfNulls<String>(2)
        var previewAvailable: Boolean? = null
        var metadata: AttachmentMetadata? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null id throws at once, while an absent id throws after the loop, when
                // the object is built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1, 2 -> strings[index - 1] = stringAdapter.fromJson(reader)
                6 -> strings[2] = stringAdapter.fromJson(reader)
                // length, created and modified (positions 3 to 5) fill longs[0] to longs[2]. width
                // and height (7 and 8) follow in longs[3] and longs[4].
                3, 4, 5 -> longs[index - 3] = longAdapter.fromJson(reader)
                7, 8 -> longs[index - 4] = longAdapter.fromJson(reader)
                // path (9) and storage (10) go to strings[3] and strings[4], after name,
                // contentType and downloadUrl.
                9, 10 -> strings[index - 6] = stringAdapter.fromJson(reader)
                11, 12 -> ids[index - 11] = stringAdapter.fromJson(reader)
                13 -> previewAvailable = booleanAdapter.fromJson(reader)
                // Metadata is read by hand rather than through an adapter for AttachmentMetadata,
                // and only its image is kept.
                14 -> metadata = readMetadata(reader)
            }
        }
        reader.endObject()
        // The width and height fallback is worked out after the whole object is read, so it holds
        // whether metadata comes before or after the size keys. For example, no width key and a
        // metadata image width of 800 gives width 800.
        return AttachmentResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = strings[0],
            contentType = strings[1],
            length = longs[0],
            created = longs[1],
            modified = longs[2],
            downloadUrl = strings[2],
            // An image's size is its metadata's where the file names none of its own.
            width = longs[3] ?: metadata?.image?.width?.toLong(),
            height = longs[4] ?: metadata?.image?.height?.toLong(),
            path = strings[3],
            // A storage the app does not know is an external one: UNKNOWN.
            storage = strings[4]?.let { name -> AttachmentStorage.entries.firstOrNull { it.name == name } ?: AttachmentStorage.UNKNOWN },
            modelId = ids[0],
            senderId = ids[1],
            previewAvailable = previewAvailable,
            metadata = metadata,
        )
    }

    /** The metadata object (null as null); keys other than its image are skipped. */
    private fun readMetadata(reader: JsonReader): AttachmentMetadata? {
        // A JSON null metadata becomes null; any other non-object value fails at beginObject.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        var image: ImageMetaDataResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.selectName(metadataOptions) == 0) image = imageAdapter.fromJson(reader) else { reader.skipName(); reader.skipValue() }
        }
        reader.endObject()
        return AttachmentMetadata(image)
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
        // Storage is written by its enum name, so UNKNOWN goes out as "UNKNOWN" and the server's
        // original name is not kept.
        stringAdapter.toJson(writer, value_.storage?.name)
        writer.name("modelId")
        stringAdapter.toJson(writer, value_.modelId)
        writer.name("senderId")
        stringAdapter.toJson(writer, value_.senderId)
        writer.name("previewAvailable")
        booleanAdapter.toJson(writer, value_.previewAvailable)
        writer.name("metadata")
        // Metadata is written as an object holding only its image key, mirroring what readMetadata
        // keeps.
        if (value_.metadata == null) writer.nullValue() else {
            writer.beginObject().name("image")
            imageAdapter.toJson(writer, value_.metadata.image)
            writer.endObject()
        }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AttachmentResponse)"
}
