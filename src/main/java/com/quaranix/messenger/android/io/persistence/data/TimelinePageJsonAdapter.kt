package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class TimelinePageJsonAdapter(moshi: Moshi) : JsonAdapter<TimelinePage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle", "isPublic",
        "memberCount", "avatarUrls", "avatarPlaceholder", "avatarError")

    /** The adapter of each element, by option index. */
    private val adapters: List<JsonAdapter<Any?>> = listOf<Type>(String::class.java, String::class.java,
        String::class.java, Boolean::class.java, Int::class.java, ImageUrls::class.java, String::class.java, String::class.java,
    ).mapIndexed { i, type -> moshi.adapter<Any?>(type, emptySet(), options.strings()[i]) }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TimelinePage").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelinePage {
        val v = arrayOfNulls<Any>(8)
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            val name = options.strings()[index]
            v[index] = adapters[index].fromJson(reader) ?: if (index == 3 || index == 4) throw Util.unexpectedNull(name, name, reader) else null
        }
        reader.endObject()
        return TimelinePage(v[0] as String?, v[1] as String?, v[2] as String?, v[3] as Boolean? ?: false, v[4] as Int? ?: 0,
            v[5] as ImageUrls?, v[6] as String?, v[7] as String?)
    }

    override fun toJson(writer: JsonWriter, value_: TimelinePage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val values = with(value_) { listOf(id, title, subtitle, isPublic, memberCount, avatarUrls, avatarPlaceholder, avatarError) }
        writer.beginObject()
        values.forEachIndexed { i, value ->
            writer.name(options.strings()[i])
            adapters[i].toJson(writer, value)
        }
        writer.endObject()
    }
}
