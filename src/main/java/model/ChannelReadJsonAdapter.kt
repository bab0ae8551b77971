/*
 * Reads and writes ChannelRead through Moshi as a JSON object with the string fields channelId and
 * userId. fromJson matches each name against options by index and skips unknown names; it checks
 * both fields only after the object closes. toJson writes both fields in a fixed order.
 */
package model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelReadJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelRead>() {
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "userId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): ChannelRead {
        var channelId: String? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the field's index in options, or -1 for a name not listed, whose
            // value is skipped so reading resumes at the next name. When a name repeats, its last
            // value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> channelId = stringAdapter.fromJson(reader)
                1 -> userId = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A JSON null counts as missing too, since Moshi's string adapter returns null for it; for
        // example {"channelId":null,"userId":"u"} throws here.
        if (channelId == null) throw JsonDataException("Required value 'channelId' (JSON name 'channelId') missing at ${reader.path}")
        if (userId == null) throw JsonDataException("Required value 'userId' (JSON name 'userId') missing at ${reader.path}")
        return ChannelRead(channelId!!, userId!!)
    }

    override fun toJson(writer: JsonWriter, value_: ChannelRead?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChannelRead)"
}
