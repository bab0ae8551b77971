package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CommentResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "author", "_permissions", "attachments", "translatedMessage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableSenderAdapter: JsonAdapter<SenderItemResponse?> = moshi.adapter(SenderItemResponse::class.java, emptySet(), "author")

    private val nullablePermissionsAdapter: JsonAdapter<PermissionsResponse?> =
        moshi.adapter(PermissionsResponse::class.java, emptySet(), "permissions")

    private val nullableListAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "attachments")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CommentResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentResponse {
        var id: String? = null
        var author: SenderItemResponse? = null
        var permissions: PermissionsResponse? = null
        var attachments: List<Any>? = null
        var translatedMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> author = nullableSenderAdapter.fromJson(reader)
                2 -> permissions = nullablePermissionsAdapter.fromJson(reader)
                3 -> attachments = nullableListAdapter.fromJson(reader)
                4 -> translatedMessage = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommentResponse(id ?: throw Util.missingProperty("id", "id", reader), author, permissions, attachments, translatedMessage)
    }

    override fun toJson(writer: JsonWriter, value_: CommentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("author")
        nullableSenderAdapter.toJson(writer, value_.author)
        writer.name("_permissions")
        nullablePermissionsAdapter.toJson(writer, value_.permissions)
        writer.name("attachments")
        nullableListAdapter.toJson(writer, value_.attachments)
        writer.name("translatedMessage")
        nullableStringAdapter.toJson(writer, value_.translatedMessage)
        writer.endObject()
    }
}
