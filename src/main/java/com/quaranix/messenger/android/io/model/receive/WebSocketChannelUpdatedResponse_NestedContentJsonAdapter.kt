/*
 * Converts WebSocketChannelUpdatedResponse.NestedContent, the object found under content in a
 * channel update, to and from JSON with Moshi. Its only key, messageChannel, is required, and its
 * value passes through Moshi's ChannelResponse adapter in both directions. fromJson skips unknown
 * keys and throws if messageChannel is null or absent. toJson writes the single key.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSocketChannelUpdatedResponse_NestedContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSocketChannelUpdatedResponse.NestedContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("messageChannel")

    private val channelResponseAdapter: JsonAdapter<ChannelResponse> = moshi
        .adapter(ChannelResponse::class.java, emptySet(), "messageChannel")

    override fun fromJson(reader: JsonReader): WebSocketChannelUpdatedResponse.NestedContent {
        // This stays null until the key is read, which lets the check after endObject detect a
        // missing key.
        var messageChannel: ChannelResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    messageChannel = channelResponseAdapter.fromJson(reader)
                    // Null here means the key was present but its value came back null.
                    if (messageChannel == null) {
                        throw Util.unexpectedNull("messageChannel", "messageChannel",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        if (messageChannel == null) {
            throw Util.missingProperty("messageChannel", "messageChannel", reader)
        }
        return WebSocketChannelUpdatedResponse.NestedContent(messageChannel)
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketChannelUpdatedResponse.NestedContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageChannel")
        channelResponseAdapter.toJson(writer, value_.messageChannel)
        writer.endObject()
    }

    /**
     * 67 = 21 prefix characters + 45 for the nested type name + 1.
     */
    override fun toString(): String = buildString(capacity = 67) {
        append("GeneratedJsonAdapter(").append("WebSocketChannelUpdatedResponse.NestedContent").append(')')
    }
}
