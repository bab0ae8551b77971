/*
 * Reads and writes a ChannelMemberResponse: a required contact object, three membership flags and
 * an unread count. fromJson keeps the flags in one array indexed by key position, so the option
 * order and the constructor's flag order must stay in step. Keys left out keep the defaults false
 * and 0, but a JSON null for any of them fails at once. toJson writes all five keys.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelMemberResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelMemberResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("contact", "isAdmin", "isMuted", "isRemoved", "unreadCount")

    /**
     * The contact object is parsed by the adapter Moshi supplies for ContactResponse.
     */
    private val contactAdapter: JsonAdapter<ContactResponse> = moshi.adapter(ContactResponse::class.java, emptySet(), "contact")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isAdmin")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "unreadCount")

    override fun fromJson(reader: JsonReader): ChannelMemberResponse {
        var contact: ContactResponse? = null
        // Slots 0, 1 and 2 hold isAdmin, isMuted and isRemoved, which are option indexes 1 to 3
        // less one.
        val flags = booleanArrayOf(false, false, false)
        var unreadCount = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> contact = contactAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contact", "contact", reader)
                // For example, "isMuted" has option index 2, so it lands in flags[1]. The error
                // names the key by looking it up in the options' strings.
                1, 2, 3 -> flags[index - 1] = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(options.strings()[index], options.strings()[index], reader)
                4 -> unreadCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unreadCount", "unreadCount", reader)
            }
        }
        reader.endObject()
        return ChannelMemberResponse(
            contact = contact ?: throw Util.missingProperty("contact", "contact", reader),
            isAdmin = flags[0],
            isMuted = flags[1],
            isRemoved = flags[2],
            unreadCount = unreadCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelMemberResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contact")
        contactAdapter.toJson(writer, value_.contact)
        writer.name("isAdmin")
        booleanAdapter.toJson(writer, value_.isAdmin)
        writer.name("isMuted")
        booleanAdapter.toJson(writer, value_.isMuted)
        writer.name("isRemoved")
        booleanAdapter.toJson(writer, value_.isRemoved)
        writer.name("unreadCount")
        longAdapter.toJson(writer, value_.unreadCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChannelMemberResponse)"
}
