/*
 * Reads and writes a sender object in JSON one key at a time. fromJson matches each key against
 * the fixed options table, passes its value to a typed delegate adapter chosen by index, and holds
 * the results in locals. It builds SenderItemResponse only once the object has closed. toJson
 * writes all eleven keys in the same order. The delegates are created once from the given Moshi
 * and serve both directions, and several fields of the same type share one delegate.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SenderItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SenderItemResponse>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering every branch there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "created", "modified", "displayName", "displayNameInitials", "color", "senderIsPublic", "imageUrls", "typeName", "externalWorkspaceMember")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This one String delegate serves slug, displayName, displayNameInitials, color and typeName;
     * the "slug" label does not limit it to slug.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "slug")

    /**
     * The boxed Long type lets a JSON null read as null; both created and modified use this
     * delegate.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "created")

    /**
     * The boxed Boolean delegate is shared by senderIsPublic and externalWorkspaceMember.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "senderIsPublic")

    private val nullableImageUrlsAdapter: JsonAdapter<ImageUrls?> = moshi.adapter(ImageUrls::class.java, emptySet(), "imageUrls")

    override fun fromJson(reader: JsonReader): SenderItemResponse {
        // Every local starts as null, so a key that never appears leaves its field null, which
        // matches each optional field's default.
        var id: String? = null
        var slug: String? = null
        var created: Long? = null
        var modified: Long? = null
        var displayName: String? = null
        var displayNameInitials: String? = null
        var color: String? = null
        var senderIsPublic: Boolean? = null
        var imageUrls: ImageUrls? = null
        var typeName: String? = null
        var externalWorkspaceMember: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name outside the table. An unknown key is skipped
            // together with its whole value, nested or not, so extra server fields do not stop
            // parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A present but null id fails here with the key named, and an absent id fails
                // after the loop, so both cases reject the object. A repeated key keeps its later
                // value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> slug = nullableStringAdapter.fromJson(reader)
                2 -> created = nullableLongAdapter.fromJson(reader)
                3 -> modified = nullableLongAdapter.fromJson(reader)
                4 -> displayName = nullableStringAdapter.fromJson(reader)
                5 -> displayNameInitials = nullableStringAdapter.fromJson(reader)
                6 -> color = nullableStringAdapter.fromJson(reader)
                7 -> senderIsPublic = nullableBooleanAdapter.fromJson(reader)
                8 -> imageUrls = nullableImageUrlsAdapter.fromJson(reader)
                9 -> typeName = nullableStringAdapter.fromJson(reader)
                10 -> externalWorkspaceMember = nullableBooleanAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace, which leaves the reader in place for the caller's
        // next value.
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return SenderItemResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            slug = slug,
            created = created,
            modified = modified,
            displayName = displayName,
            displayNameInitials = displayNameInitials,
            color = color,
            senderIsPublic = senderIsPublic,
            imageUrls = imageUrls,
            typeName = typeName,
            externalWorkspaceMember = externalWorkspaceMember,
        )
    }

    /**
     * A null value is refused rather than written; callers that may pass null wrap this adapter
     * with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: SenderItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named even when its value is null. With Moshi's writer and serializeNulls
        // off, a null value drops its key as well, so "slug" only appears when it is set.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("modified")
        nullableLongAdapter.toJson(writer, value_.modified)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("displayNameInitials")
        nullableStringAdapter.toJson(writer, value_.displayNameInitials)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("senderIsPublic")
        nullableBooleanAdapter.toJson(writer, value_.senderIsPublic)
        writer.name("imageUrls")
        nullableImageUrlsAdapter.toJson(writer, value_.imageUrls)
        writer.name("typeName")
        nullableStringAdapter.toJson(writer, value_.typeName)
        writer.name("externalWorkspaceMember")
        nullableBooleanAdapter.toJson(writer, value_.externalWorkspaceMember)
        writer.endObject()
    }

    /**
     * The label is only for logging and debugging. Its 40 characters fit the builder's starting
     * capacity exactly.
     */
    override fun toString(): String = buildString(capacity = 40) {
        append("GeneratedJsonAdapter(").append("SenderItemResponse").append(')')
    }
}
