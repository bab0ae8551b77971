/*
 * Reads and writes a CommentResponse through one shared index layout. names gives each JSON key
 * its index, adapterAt picks the adapter for that index, and both the constructor call and the
 * toJson value list take the fields in that same order. fromJson stores each known value in a slot
 * of an untyped array and casts the slots when building the comment; only id is required. Adding
 * or moving a field means changing names, adapterAt, the constructor casts and the toJson list
 * together.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CommentResponse>() {
    /**
     * Index 2 is the JSON key "_permissions", which fills the permissions field.
     */
    private val names = arrayOf(
        "id", "author", "_permissions", "attachments", "translatedMessage", "targetId", "targetType", "created",
        "modified", "message", "edited", "removed", "reported", "subCommentCount", "likeCount", "subscriptionToken",
        "parentId", "subscribed", "translatable",
    )
    /**
     * The options are built from names, so selectName returns positions in that array.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*names)

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableSenderAdapter: JsonAdapter<SenderItemResponse?> = moshi.adapter(SenderItemResponse::class.java, emptySet(), "author")

    private val nullablePermissionsAdapter: JsonAdapter<PermissionsResponse?> =
        moshi.adapter(PermissionsResponse::class.java, emptySet(), "permissions")

    private val nullableListAdapter: JsonAdapter<List<AttachmentResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentResponse::class.java), emptySet(), "attachments")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "created")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "removed")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "edited")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "subCommentCount")

    private val nullableLikeCountAdapter: JsonAdapter<LikeCountResponse?> =
        moshi.adapter(LikeCountResponse::class.java, emptySet(), "likeCount")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CommentResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentResponse {
        // There is one slot per name; slots for absent keys stay null and take the defaults given
        // below.
        val values = arrayOfNulls<Any>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            // When index is -1, the safe call skips set, so no adapter is asked to read; the
            // unknown pair is then skipped below.
            values.takeIf { index >= 0 }?.set(index, adapterAt(index).fromJson(reader))
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // Each cast matches the adapter that adapterAt gives that index. Absent created and
        // modified become 0, and absent removed, subscribed and translatable become false. A
        // missing or null id fails with missingProperty.
        @Suppress("UNCHECKED_CAST")
        return CommentResponse(
            values[0] as String? ?: throw Util.missingProperty("id", "id", reader), values[1] as SenderItemResponse?,
            values[2] as PermissionsResponse?, values[3] as List<AttachmentResponse>?, values[4] as String?,
            values[5] as String?, values[6] as String?, values[7] as Long? ?: 0, values[8] as Long? ?: 0,
            values[9] as String?, values[10] as Boolean?, values[11] as Boolean? ?: false, values[12] as Boolean?,
            values[13] as Int?, values[14] as LikeCountResponse?, values[15] as String?, values[16] as String?,
            values[17] as Boolean? ?: false, values[18] as Boolean? ?: false,
        )
    }

    /**
     * The indexes not listed (0, 4, 5, 6, 9, 15 and 16) are the text fields, so id and the other
     * strings share nullableStringAdapter.
     */
    private fun adapterAt(index: Int): JsonAdapter<*> = when (index) {
        1 -> nullableSenderAdapter
        2 -> nullablePermissionsAdapter
        3 -> nullableListAdapter
        7, 8 -> longAdapter
        11, 17, 18 -> booleanAdapter
        10, 12 -> nullableBooleanAdapter
        13 -> nullableIntAdapter
        14 -> nullableLikeCountAdapter
        else -> nullableStringAdapter
    }

    override fun toJson(writer: JsonWriter, value_: CommentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The values are listed in names order, so values[index] pairs with names[index] and
        // adapterAt(index).
        val values = with(value_) {
            listOf(
                id, author, permissions, attachments, translatedMessage, targetId, targetType, created, modified, message,
                edited, removed, reported, subCommentCount, likeCount, subscriptionToken, parentId, subscribed, translatable,
            )
        }
        writer.beginObject()
        for (index in names.indices) {
            writer.name(names[index])
            // The cast is needed because adapterAt returns a star-projected adapter; each value's
            // type matches the adapter for its index.
            @Suppress("UNCHECKED_CAST")
            (adapterAt(index) as JsonAdapter<Any?>).toJson(writer, values[index])
        }
        writer.endObject()
    }
}
