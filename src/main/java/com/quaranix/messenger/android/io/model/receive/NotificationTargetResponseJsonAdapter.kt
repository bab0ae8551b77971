/*
 * Converts NotificationTargetResponse to and from a JSON object whose keys, id and name, are both
 * optional. fromJson skips unknown keys, and toJson writes both keys whether they are null or not.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationTargetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationTargetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * One nullable string adapter serves both keys, since neither is required.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): NotificationTargetResponse {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is id and 1 is name, as in options; {"name":"news"} gives id null and name
            // news.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NotificationTargetResponse(id, name)
    }

    override fun toJson(writer: JsonWriter, value_: NotificationTargetResponse?) {
        // A null input throws instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationTargetResponse)"
}
