/*
 * Turns a link preview's JSON object into a LinkPreviewResponse and back. Each recognised key is
 * matched against one fixed option table and stored in its own local, and the object is built in a
 * single constructor call once the reader has left the object. Reading and writing use the same
 * three Moshi adapters, one each for strings, booleans and integers, so every string key shares
 * one adapter. Writing names all seventeen keys in the option table's order.
 */
package com.quaranix.messenger.android.io.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkPreviewResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LinkPreviewResponse>() {
    /**
     * The position of each name here is the number selectName returns and the branch in fromJson
     * that stores it. Inserting or reordering a name therefore means renumbering every branch from
     * that point on; for example "imageWidth" is position 14 and is handled by branch 14.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "title", "description", "iconUrl", "internal", "imageUrl", "type", "domain", "siteName", "author", "mimeType", "videoUrl", "html", "imageWidth", "reasonDescription", "index")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "internal")

    /**
     * This is a boxed Int so that a JSON null can be read. index is read through it too, which is
     * why the index local starts as null rather than 0.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "imageWidth")

    override fun fromJson(reader: JsonReader): LinkPreviewResponse {
        var id: String? = null
        var url: String? = null
        var title: String? = null
        var description: String? = null
        var iconUrl: String? = null
        var internal: Boolean? = null
        var imageUrl: String? = null
        var type: String? = null
        var domain: String? = null
        var siteName: String? = null
        var author: String? = null
        var mimeType: String? = null
        var videoUrl: String? = null
        var html: String? = null
        var imageWidth: Int? = null
        var reasonDescription: String? = null
        var index: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in the table give -1, and both name and value are skipped, so unknown
            // server fields are ignored. A key sent twice keeps the later value because each
            // branch overwrites its local.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> iconUrl = nullableStringAdapter.fromJson(reader)
                5 -> internal = nullableBooleanAdapter.fromJson(reader)
                6 -> imageUrl = nullableStringAdapter.fromJson(reader)
                7 -> type = nullableStringAdapter.fromJson(reader)
                8 -> domain = nullableStringAdapter.fromJson(reader)
                9 -> siteName = nullableStringAdapter.fromJson(reader)
                10 -> author = nullableStringAdapter.fromJson(reader)
                11 -> mimeType = nullableStringAdapter.fromJson(reader)
                12 -> videoUrl = nullableStringAdapter.fromJson(reader)
                13 -> html = nullableStringAdapter.fromJson(reader)
                14 -> imageWidth = nullableIntAdapter.fromJson(reader)
                15 -> reasonDescription = nullableStringAdapter.fromJson(reader)
                // A JSON null here is stored as null. When the object is built it then becomes 0,
                // just like an absent key.
                16 -> index = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return LinkPreviewResponse(
            id = id,
            url = url,
            title = title,
            description = description,
            iconUrl = iconUrl,
            internal = internal,
            imageUrl = imageUrl,
            type = type,
            domain = domain,
            siteName = siteName,
            author = author,
            mimeType = mimeType,
            videoUrl = videoUrl,
            html = html,
            imageWidth = imageWidth,
            reasonDescription = reasonDescription,
            index = index ?: 0,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LinkPreviewResponse?) {
        if (value_ == null) {
            // Writing null is refused outright, so a caller that may hold a null preview has to
            // use the nullSafe() wrapper the message names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("internal")
        nullableBooleanAdapter.toJson(writer, value_.internal)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("domain")
        nullableStringAdapter.toJson(writer, value_.domain)
        writer.name("siteName")
        nullableStringAdapter.toJson(writer, value_.siteName)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("mimeType")
        nullableStringAdapter.toJson(writer, value_.mimeType)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("html")
        nullableStringAdapter.toJson(writer, value_.html)
        writer.name("imageWidth")
        nullableIntAdapter.toJson(writer, value_.imageWidth)
        writer.name("reasonDescription")
        nullableStringAdapter.toJson(writer, value_.reasonDescription)
        writer.name("index")
        // index is a non-null Int, so it is always written as a number. The keys above can hold
        // nulls, and those go through the writer's own null handling.
        nullableIntAdapter.toJson(writer, value_.index)
        writer.endObject()
    }

    /**
     * The capacity is the exact length of the 41-character text: 21 for the prefix with its
     * opening bracket, 19 for the class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(capacity = 41) {
        append("GeneratedJsonAdapter(").append("LinkPreviewResponse").append(')')
    }
}
