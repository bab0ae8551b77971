/*
 * Reads and writes NotificationResponse as a JSON object, one key at a time. fromJson keeps one
 * local per property and matches each key against the options table. It hands each value to a
 * per-type adapter that is built once from the Moshi instance, then builds the response and fails
 * if id or created is absent. toJson writes all twelve keys in a fixed order through the same
 * adapters. Each key's index in options must equal its branch number in fromJson.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationResponse>() {
    /**
     * The order fixes the indexes that selectName returns: id is 0 and target is 11, so inserting
     * a key shifts every later branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "author", "messageKey", "messageArguments", "text", "clicked", "pinned", "created", "url",
        "typeName", "title", "target"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val mapAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "messageArguments"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "clicked")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "created")

    private val targetAdapter: JsonAdapter<NotificationTargetResponse?> =
        moshi.adapter(NotificationTargetResponse::class.java, emptySet(), "target")

    override fun fromJson(reader: JsonReader): NotificationResponse {
        var id: String? = null
        var author: String? = null
        var messageKey: String? = null
        var messageArguments: Map<String, String>? = null
        var text: String? = null
        // clicked and pinned start false, so a missing key leaves them false, the same as the
        // class defaults.
        var clicked = false
        var pinned = false
        // created is nullable here only to tell a missing key from a present one; the build step
        // rejects null.
        var created: Long? = null
        var url: String? = null
        var typeName: String? = null
        var title: String? = null
        var target: NotificationTargetResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value.
            // Example: {"created":5,"id":"n1","x":1} sets created to 5 and id to n1, skips x, and
            // leaves clicked false.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name outside options; both the name and the
                    // value must be skipped so the reader sits at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id fails at once, naming the property and the reader path.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> author = stringAdapter.fromJson(reader)
                2 -> messageKey = stringAdapter.fromJson(reader)
                3 -> messageArguments = mapAdapter.fromJson(reader)
                4 -> text = stringAdapter.fromJson(reader)
                5 -> clicked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clicked", "clicked", reader)
                6 -> pinned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinned", "pinned", reader)
                // An explicit null for created is rejected, while the optional fields accept null.
                7 -> created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created", "created", reader)
                8 -> url = stringAdapter.fromJson(reader)
                9 -> typeName = stringAdapter.fromJson(reader)
                10 -> title = stringAdapter.fromJson(reader)
                11 -> target = targetAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing id or created throws here, only after the whole object has been read; every
        // other missing key ends up null or false.
        return NotificationResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            author = author,
            messageKey = messageKey,
            messageArguments = messageArguments,
            text = text,
            clicked = clicked,
            pinned = pinned,
            created = created ?: throw Util.missingProperty("created", "created", reader),
            url = url,
            typeName = typeName,
            title = title,
            target = target,
        )
    }

    override fun toJson(writer: JsonWriter, value_: NotificationResponse?) {
        if (value_ == null) {
            // A null input is refused; a caller that needs null output must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null ones included; the writer's serializeNulls setting
        // decides whether a null pair actually appears.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("author")
        stringAdapter.toJson(writer, value_.author)
        writer.name("messageKey")
        stringAdapter.toJson(writer, value_.messageKey)
        writer.name("messageArguments")
        mapAdapter.toJson(writer, value_.messageArguments)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("clicked")
        booleanAdapter.toJson(writer, value_.clicked)
        writer.name("pinned")
        booleanAdapter.toJson(writer, value_.pinned)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("typeName")
        stringAdapter.toJson(writer, value_.typeName)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("target")
        targetAdapter.toJson(writer, value_.target)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationResponse)"
}
