/*
 * Converts a ChannelResponse to and from its JSON object of eight keys. fromJson reads each key by
 * its option index, skips unknown keys, and requires only id and updatedId. Each of those two
 * fails at once when sent as JSON null, and again after the object closes if it never appeared.
 * The other six fields stay null when absent. lastMessage and members go through Moshi's adapters
 * for MessageResponse and for a list of ChannelMemberResponse.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChannelResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "type", "name", "created", "updated", "updatedId", "lastMessage", "members")

    /**
     * This adapter reads both the required id and the optional name; the null check for id is done
     * at its branch.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<ChannelType?> = moshi.adapter(ChannelType::class.java, emptySet(), "type")

    /**
     * The object type lets created and updated hold null, unlike the primitive adapter used for
     * updatedId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "created")

    /**
     * A primitive Long, used only for the required updatedId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updatedId")

    private val lastMessageAdapter: JsonAdapter<MessageResponse?> =
        moshi.adapter(MessageResponse::class.java, emptySet(), "lastMessage")

    /**
     * A parameterized List type, so each element is read by the member adapter.
     */
    private val membersAdapter: JsonAdapter<List<ChannelMemberResponse>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ChannelMemberResponse::class.java), emptySet(), "members"
    )

    override fun fromJson(reader: JsonReader): ChannelResponse {
        var id: String? = null
        var type: ChannelType? = null
        var name: String? = null
        var created: Long? = null
        var updated: Long? = null
        var updatedId: Long? = null
        var lastMessage: MessageResponse? = null
        var members: List<ChannelMemberResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null id is rejected here rather than waiting for the final check.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = typeAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> created = nullableLongAdapter.fromJson(reader)
                4 -> updated = nullableLongAdapter.fromJson(reader)
                // A JSON null updatedId fails here; a missing one fails after endObject.
                5 -> updatedId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedId", "updatedId", reader)
                6 -> lastMessage = lastMessageAdapter.fromJson(reader)
                7 -> members = membersAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"id":"c1","updatedId":7} yields a channel whose type, name, timestamps,
        // lastMessage and members are all null.
        return ChannelResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type,
            name = name,
            created = created,
            updated = updated,
            updatedId = updatedId ?: throw Util.missingProperty("updatedId", "updatedId", reader),
            lastMessage = lastMessage,
            members = members,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options: id, type, name, created, updated,
        // updatedId, lastMessage, members.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("updated")
        nullableLongAdapter.toJson(writer, value_.updated)
        writer.name("updatedId")
        longAdapter.toJson(writer, value_.updatedId)
        writer.name("lastMessage")
        lastMessageAdapter.toJson(writer, value_.lastMessage)
        writer.name("members")
        membersAdapter.toJson(writer, value_.members)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChannelResponse)"
}
