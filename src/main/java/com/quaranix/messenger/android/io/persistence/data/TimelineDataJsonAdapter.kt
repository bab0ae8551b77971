/*
 * Reads and writes TimelineData as JSON with Moshi. fromJson buffers values in small arrays whose
 * slots follow the option index, so each branch only works out a slot, and it builds the object
 * once the whole JSON object is read; every field may be absent or null. Where content is missing
 * or null it is filled from text, so a written object can carry the same text twice. toJson writes
 * every key in option order, nulls included, and writes praise by hand as a plain name, type and
 * reason object.
 */
package com.quaranix.messenger.android.io.persistence.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimelineDataJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title", "text", "content",
        "htmlContent", "location", "startDate", "endDate", "allDay", "editedAt", "page", "workspace",
        "community", "event", "article", "blog", "hideBurgerMenu", "hideReactionButtons", "praise", "isTranslated", "url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "startDate")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allDay")

    private val nullablePageAdapter: JsonAdapter<TimelinePage?> = moshi.adapter(TimelinePage::class.java, emptySet(), "page")

    override fun fromJson(reader: JsonReader): TimelineData {
        // Slots 0 to 5 hold message, title, text, content, htmlContent and location, in option
        // order.
        val texts = arrayOfNulls<String>(6)
        // Slot 0 startDate, 1 endDate, 2 editedAt; allDay sits between them in the options, so
        // editedAt (index 9) is placed by hand.
        val dates = arrayOfNulls<Long>(3)
        var allDay: Boolean? = null
        // Slots 0 to 5 hold page, workspace, community, event, article and blog; both page
        // branches put option index i in slot i - 10, e.g. article at 14 goes to slot 4.
        val pages = arrayOfNulls<TimelinePage>(6)
        // Slot 0 hideBurgerMenu, 1 hideReactionButtons, 2 isTranslated, which comes at index 19,
        // after praise.
        val flags = arrayOfNulls<Boolean>(3)
        var praise: TimelineData.TimelinePraise? = null
        var url: String? = null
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
                in 12..15 -> pages[index - 10] = nullablePageAdapter.fromJson(reader)
                16, 17 -> flags[index - 16] = nullableBooleanAdapter.fromJson(reader)
                // praise is read as a raw JSON value: an object gives a TimelinePraise whose
                // non-string members become null, and anything else, null included, leaves praise
                // null.
                18 -> praise = (reader.readJsonValue() as? Map<*, *>)?.let {
                    TimelineData.TimelinePraise(it["name"] as? String, it["type"] as? String, it["reason"] as? String)
                }
                19 -> flags[2] = nullableBooleanAdapter.fromJson(reader)
                20 -> url = nullableStringAdapter.fromJson(reader)
            }
        }
        // A missing or null isTranslated becomes false, the constructor's default.
        reader.endObject()
        // The server's text is also the content the shared post's details read (SharedPostDetailsFragment, SharedWikiDetailsFragment).
        return TimelineData(texts[0], texts[1], texts[2], texts[3] ?: texts[2], texts[4], texts[5], dates[0], dates[1], allDay, dates[2], pages[0], pages[1],
            pages[2], pages[3], pages[4], pages[5], flags[0], flags[1], praise, flags[2] ?: false, url)
    }

    override fun toJson(writer: JsonWriter, value_: TimelineData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The first six option names are these six fields in the same order, so
        // options.strings()[i] gives each key.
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
        // options.strings()[12 + i] names community, event, article and blog in turn.
        listOf(value_.community, value_.event, value_.article, value_.blog)
            .forEachIndexed { i, page -> writer.name(options.strings()[12 + i]); nullablePageAdapter.toJson(writer, page) }
        writer.name("hideBurgerMenu")
        nullableBooleanAdapter.toJson(writer, value_.hideBurgerMenu)
        writer.name("hideReactionButtons")
        nullableBooleanAdapter.toJson(writer, value_.hideReactionButtons)
        writer.name("praise")
        val praise = value_.praise
        if (praise == null) writer.nullValue() else {
            writer.beginObject()
            writer.name("name").value(praise.name)
            writer.name("type").value(praise.type)
            writer.name("reason").value(praise.reason)
            writer.endObject()
        }
        writer.name("isTranslated")
        // isTranslated is non-null, so it is written as true or false, never null.
        nullableBooleanAdapter.toJson(writer, value_.isTranslated)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 34) {
        append("GeneratedJsonAdapter(").append("TimelineData").append(')')
    }
}
