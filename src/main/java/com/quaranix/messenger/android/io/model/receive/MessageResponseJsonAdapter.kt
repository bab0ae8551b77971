/*
 * Reads and writes a chat message as JSON for MessageResponse. fromJson keeps one local per known
 * key, maps the JSON keys "contact" and "attachments" onto contactResponse and attachmentResponse,
 * and skips any other key. After the object ends it demands id and created, throwing when either
 * is missing, while updatedId and deleted start at 0 and false. toJson writes the same eleven keys
 * under their JSON names.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MessageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MessageResponse>() {
    /**
     * A name's index in this list is the branch number that selectName returns below, so the list
     * order and the when branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "channelId", "message", "notificationType", "notificationArg1", "notificationArg2", "created",
        "updatedId", "deleted", "contact", "attachments"
    )

    /**
     * One nullable String adapter serves id and the five optional text keys; fromJson does the
     * null check for id itself.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Long::class.java is the primitive long, used for both created and updatedId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "created")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deleted")

    private val contactAdapter: JsonAdapter<ContactResponse?> =
        moshi.adapter(ContactResponse::class.java, emptySet(), "contactResponse")

    /**
     * Types.newParameterizedType gives the List<AttachmentResponse> type, so each array element is
     * read as an AttachmentResponse.
     */
    private val attachmentsAdapter: JsonAdapter<List<AttachmentResponse>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AttachmentResponse::class.java), emptySet(), "attachmentResponse"
    )

    override fun fromJson(reader: JsonReader): MessageResponse {
        var id: String? = null
        var channelId: String? = null
        var message: String? = null
        var notificationType: String? = null
        var notificationArg1: String? = null
        var notificationArg2: String? = null
        // created is nullable here only so a missing key can be detected. updatedId and deleted
        // instead start at their defaults, since they may be absent.
        var created: Long? = null
        var updatedId = 0L
        var deleted = false
        var contactResponse: ContactResponse? = null
        var attachmentResponse: List<AttachmentResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A present but null id fails at once with unexpectedNull, while an absent id
                // fails later with missingProperty, after the whole object has been read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> channelId = stringAdapter.fromJson(reader)
                2 -> message = stringAdapter.fromJson(reader)
                3 -> notificationType = stringAdapter.fromJson(reader)
                4 -> notificationArg1 = stringAdapter.fromJson(reader)
                5 -> notificationArg2 = stringAdapter.fromJson(reader)
                6 -> created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created", "created", reader)
                // updatedId and deleted may be left out, but a JSON null for either is rejected
                // rather than treated as the default.
                7 -> updatedId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedId", "updatedId", reader)
                8 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                9 -> contactResponse = contactAdapter.fromJson(reader)
                10 -> attachmentResponse = attachmentsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // e.g. {"id":"m1","created":1000} yields updatedId 0, deleted false and every other field
        // null, and leaving out "created" throws.
        return MessageResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            channelId = channelId,
            message = message,
            notificationType = notificationType,
            notificationArg1 = notificationArg1,
            notificationArg2 = notificationArg2,
            created = created ?: throw Util.missingProperty("created", "created", reader),
            updatedId = updatedId,
            deleted = deleted,
            contactResponse = contactResponse,
            attachmentResponse = attachmentResponse,
        )
    }

    override fun toJson(writer: JsonWriter, value_: MessageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("notificationType")
        stringAdapter.toJson(writer, value_.notificationType)
        writer.name("notificationArg1")
        stringAdapter.toJson(writer, value_.notificationArg1)
        writer.name("notificationArg2")
        stringAdapter.toJson(writer, value_.notificationArg2)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.name("updatedId")
        longAdapter.toJson(writer, value_.updatedId)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value_.deleted)
        // Written under the JSON names "contact" and "attachments", so reading the output back
        // fills the same properties.
        writer.name("contact")
        contactAdapter.toJson(writer, value_.contactResponse)
        writer.name("attachments")
        attachmentsAdapter.toJson(writer, value_.attachmentResponse)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MessageResponse)"
}
