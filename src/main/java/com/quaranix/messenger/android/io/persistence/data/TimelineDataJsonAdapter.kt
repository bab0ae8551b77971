package com.quaranix.messenger.android.io.persistence.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimelineDataJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title", "text", "content",
        "htmlContent", "location", "startDate", "endDate", "allDay", "editedAt", "page", "workspace")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "startDate")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allDay")

    private val nullablePageAdapter: JsonAdapter<TimelinePage?> = moshi.adapter(TimelinePage::class.java, emptySet(), "page")

    override fun fromJson(reader: JsonReader): TimelineData {
        val texts = arrayOfNulls<String>(6)
        val dates = arrayOfNulls<Long>(3)
        var allDay: Boolean? = null
        val pages = arrayOfNulls<TimelinePage>(2)
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                in 0..5 -> texts[index] = nullableStringAdapter.fromJson(reader)
                6, 7 -> dates[index - 6] = nullableLongAdapter.fromJson(reader)
                8 -> allDay = nullableBooleanAdapter.fromJson(reader)
                9 -> dates[2] = nullableLongAdapter.fromJson(reader)
                10, 11 -> pages[index - 10] = nullablePageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return TimelineData(texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], dates[0], dates[1], allDay, dates[2], pages[0], pages[1])
    }

    override fun toJson(writer: JsonWriter, value_: TimelineData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        listOf(value_.message, value_.title, value_.text, value_.content, value_.htmlContent, value_.location)
            .forEachIndexed { i, text -> writer.name(options.strings()[i]); nullableStringAdapter.toJson(writer, text) }
        writer.name("startDate")
        nullableLongAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        nullableLongAdapter.toJson(writer, value_.endDate)
        writer.name("allDay")
        nullableBooleanAdapter.toJson(writer, value_.allDay)
        writer.name("editedAt")
        nullableLongAdapter.toJson(writer, value_.editedAt)
        writer.name("page")
        nullablePageAdapter.toJson(writer, value_.page)
        writer.name("workspace")
        nullablePageAdapter.toJson(writer, value_.workspace)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 34) {
        append("GeneratedJsonAdapter(").append("TimelineData").append(')')
    }
}
