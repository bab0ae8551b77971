/*
 * Reads and writes TimelinePage as JSON with Moshi. The first nine keys, id through slug, share
 * one path: adapters holds one Moshi adapter per option index, fromJson keeps their values in an
 * untyped array and casts them when building the page, and toJson writes them from a list in the
 * same order. The remaining keys each have their own branch; target with its params and app are
 * read as raw maps and written by hand rather than through adapters. Unknown keys are skipped, and
 * only isPublic and memberCount reject an explicit null.
 */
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
        "memberCount", "avatarUrls", "avatarPlaceholder", "avatarError", "slug", "target", "summary", "author", "app", "publishedAt", "teaserImage")

    /** The adapter of each element, by option index. */
    private val adapters: List<JsonAdapter<Any?>> = listOf<Type>(String::class.java, String::class.java,
        String::class.java, Boolean::class.java, Int::class.java, ImageUrls::class.java, String::class.java, String::class.java,
        String::class.java,
    ).mapIndexed { i, type -> moshi.adapter<Any?>(type, emptySet(), options.strings()[i]) }
    private val summaryAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "summary")
    private val authorAdapter: JsonAdapter<com.quaranix.messenger.android.io.model.receive.SenderItemResponse?> =
        moshi.adapter(com.quaranix.messenger.android.io.model.receive.SenderItemResponse::class.java, emptySet(), "author")
    private val teaserAdapter: JsonAdapter<com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse.TeaserImage?> =
        moshi.adapter(com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse.TeaserImage::class.java, emptySet(), "teaserImage")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TimelinePage").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelinePage {
        // Slot i holds option i's value for i from 0 to 8: id, title, subtitle, isPublic,
        // memberCount, avatarUrls, avatarPlaceholder, avatarError, slug.
        val v = arrayOfNulls<Any>(9)
        var target: TimelinePage.Target? = null
        var summary: String? = null
        var author: com.quaranix.messenger.android.io.model.receive.SenderItemResponse? = null
        var app: TimelinePage.App? = null
        var publishedAt: String? = null
        var teaserImage: com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse.TeaserImage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            // target is built from its raw map by readTarget; a value that is not an object leaves
            // it null rather than failing the read.
            if (index == 9) {
                target = (reader.readJsonValue() as? Map<*, *>)?.let { readTarget(it) }
                continue
            }
            when (index) {
                10 -> { summary = summaryAdapter.fromJson(reader); continue }
                11 -> { author = authorAdapter.fromJson(reader); continue }
                // app keeps only a string name; any other member is ignored.
                12 -> { app = (reader.readJsonValue() as? Map<*, *>)?.let { TimelinePage.App(it["name"] as? String) }; continue }
                // publishedAt is a plain string, so the summary adapter reads it as well.
                13 -> { publishedAt = summaryAdapter.fromJson(reader); continue }
                14 -> { teaserImage = teaserAdapter.fromJson(reader); continue }
            }
            val name = options.strings()[index]
            // For isPublic (3) and memberCount (4) a null result throws unexpectedNull; for the
            // other seven slots a null is stored as is.
            v[index] = adapters[index].fromJson(reader) ?: if (index == 3 || index == 4) throw Util.unexpectedNull(name, name, reader) else null
        }
        reader.endObject()
        // Missing isPublic and memberCount fall back to false and 0, the constructor defaults;
        // e.g. {"id":"a"} gives a page with isPublic false and memberCount 0.
        return TimelinePage(v[0] as String?, v[1] as String?, v[2] as String?, v[3] as Boolean? ?: false, v[4] as Int? ?: 0,
            v[5] as ImageUrls?, v[6] as String?, v[7] as String?, v[8] as String?, target, summary, author, app, publishedAt, teaserImage)
    }

    override fun toJson(writer: JsonWriter, value_: TimelinePage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Same order as the first nine option names, so values[i] is written under
        // options.strings()[i] with adapters[i].
        val values = with(value_) { listOf(id, title, subtitle, isPublic, memberCount, avatarUrls, avatarPlaceholder, avatarError, slug) }
        writer.beginObject()
        values.forEachIndexed { i, value ->
            writer.name(options.strings()[i])
            adapters[i].toJson(writer, value)
        }
        writer.name("target")
        val params = value_.target?.params
        // A non-null target is written as {"params": ...}, with params null or an object holding
        // all six keys, null ones included, matching what readTarget reads.
        if (value_.target == null) writer.nullValue() else {
            writer.beginObject().name("params")
            if (params == null) writer.nullValue() else {
                writer.beginObject()
                with(params) { listOf("id" to id, "slug" to slug, "senderId" to senderId, "appId" to appId, "articleId" to articleId, "title" to title) }
                    .forEach { (name, value) -> writer.name(name).value(value) }
                writer.endObject()
            }
            writer.endObject()
        }
        writer.name("summary")
        summaryAdapter.toJson(writer, value_.summary)
        writer.name("author")
        authorAdapter.toJson(writer, value_.author)
        writer.name("app")
        // app is written as {"name": ...}, with its name written even when null.
        if (value_.app == null) writer.nullValue() else writer.beginObject().name("name").value(value_.app.name).endObject()
        writer.name("publishedAt")
        summaryAdapter.toJson(writer, value_.publishedAt)
        writer.name("teaserImage")
        teaserAdapter.toJson(writer, value_.teaserImage)
        writer.endObject()
    }

    /** The target object of a page: `{"params": {"id": ..., "slug": ..., ...}}`. */
    private fun readTarget(json: Map<*, *>): TimelinePage.Target = TimelinePage.Target(
        (json["params"] as? Map<*, *>)?.let {
            // Each member is kept only if it is a string; numbers or objects under these keys
            // become null.
            TimelinePage.Params(it["id"] as? String, it["slug"] as? String, it["senderId"] as? String, it["appId"] as? String,
                it["articleId"] as? String, it["title"] as? String)
        },
    )
}
