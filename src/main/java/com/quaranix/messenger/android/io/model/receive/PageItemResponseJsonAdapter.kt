/*
 * Reads and writes PageItemResponse, a page as the server lists it, as a JSON object with
 * twenty-three keys. fromJson walks the object once and sends each known key, by its index in
 * options, to one of seven adapters that are created once from the Moshi instance. The values
 * collect in locals and reach the constructor after endObject. Only id must be present and
 * non-null. toJson emits the keys in the same order as options.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PageItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PageItemResponse>() {
    /**
     * A key's position here is its branch number in fromJson: id is 0, published is 13,
     * memberCount is 22. Adding a key at the end needs only a new branch, but inserting one
     * earlier shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "typeName", "created", "displayNameInitials", "displayName", "color", "modified", "publishDate", "name", "description", "usedLanguage", "defaultLanguage", "published", "categories", "imageUrls", "visibility", "autoSubscribeType", "userSubscriptionsCount", "subscribed", "autoSubscribed", "followTargets", "memberCount")

    /**
     * Used only for id, the one required key; fromJson still turns a JSON null from it into an
     * exception.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by every optional text field, from slug through autoSubscribeType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "slug")

    /**
     * javaObjectType asks for the boxed Long, whose adapter accepts JSON null, where
     * Long::class.java would give the primitive long. This adapter serves created, modified,
     * publishDate, userSubscriptionsCount and memberCount.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "created")

    /**
     * Boxed Boolean for the same reason, so published, subscribed and autoSubscribed stay null
     * when the server sends null or leaves them out.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "published")

    /**
     * Builds the List<Category> type so that Moshi supplies the element adapter for Category.
     */
    private val nullableCategoriesAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(), "categories")

    /**
     * Used only for followTargets, a list of id strings.
     */
    private val nullableStringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "followTargets")

    private val nullableImageUrlsAdapter: JsonAdapter<ImageUrls?> = moshi.adapter(ImageUrls::class.java, emptySet(), "imageUrls")

    override fun fromJson(reader: JsonReader): PageItemResponse {
        // Locals start null, and a key that appears twice keeps its last value.
        var id: String? = null
        var slug: String? = null
        var typeName: String? = null
        var created: Long? = null
        var displayNameInitials: String? = null
        var displayName: String? = null
        var color: String? = null
        var modified: Long? = null
        var publishDate: Long? = null
        var name: String? = null
        var description: String? = null
        var usedLanguage: String? = null
        var defaultLanguage: String? = null
        var published: Boolean? = null
        var categories: List<Category>? = null
        var imageUrls: ImageUrls? = null
        var visibility: String? = null
        var autoSubscribeType: String? = null
        var userSubscriptionsCount: Long? = null
        var subscribed: Boolean? = null
        var autoSubscribed: Boolean? = null
        var followTargets: List<String>? = null
        var memberCount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"id":"p1","memberCount":12,"foo":true} sets id to p1 and memberCount to
            // 12, skips foo, and leaves the other twenty-one properties null.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name needs both calls: skipName drops the key and skipValue drops
                    // its whole value, nested objects included, so the next hasNext sees the
                    // following key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id throws with the reader's path, just as a missing id does
                // after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> slug = nullableStringAdapter.fromJson(reader)
                2 -> typeName = nullableStringAdapter.fromJson(reader)
                3 -> created = nullableLongAdapter.fromJson(reader)
                4 -> displayNameInitials = nullableStringAdapter.fromJson(reader)
                5 -> displayName = nullableStringAdapter.fromJson(reader)
                6 -> color = nullableStringAdapter.fromJson(reader)
                7 -> modified = nullableLongAdapter.fromJson(reader)
                8 -> publishDate = nullableLongAdapter.fromJson(reader)
                9 -> name = nullableStringAdapter.fromJson(reader)
                10 -> description = nullableStringAdapter.fromJson(reader)
                11 -> usedLanguage = nullableStringAdapter.fromJson(reader)
                12 -> defaultLanguage = nullableStringAdapter.fromJson(reader)
                13 -> published = nullableBooleanAdapter.fromJson(reader)
                14 -> categories = nullableCategoriesAdapter.fromJson(reader)
                15 -> imageUrls = nullableImageUrlsAdapter.fromJson(reader)
                16 -> visibility = nullableStringAdapter.fromJson(reader)
                17 -> autoSubscribeType = nullableStringAdapter.fromJson(reader)
                18 -> userSubscriptionsCount = nullableLongAdapter.fromJson(reader)
                19 -> subscribed = nullableBooleanAdapter.fromJson(reader)
                20 -> autoSubscribed = nullableBooleanAdapter.fromJson(reader)
                21 -> followTargets = nullableStringListAdapter.fromJson(reader)
                22 -> memberCount = nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return PageItemResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            slug = slug,
            typeName = typeName,
            created = created,
            displayNameInitials = displayNameInitials,
            displayName = displayName,
            color = color,
            modified = modified,
            publishDate = publishDate,
            name = name,
            description = description,
            usedLanguage = usedLanguage,
            defaultLanguage = defaultLanguage,
            published = published,
            categories = categories,
            imageUrls = imageUrls,
            visibility = visibility,
            autoSubscribeType = autoSubscribeType,
            userSubscriptionsCount = userSubscriptionsCount,
            subscribed = subscribed,
            autoSubscribed = autoSubscribed,
            followTargets = followTargets,
            memberCount = memberCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageItemResponse?) {
        // A null input throws; wrap the adapter in nullSafe() to write a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all twenty-three keys in options order; null properties reach the writer as
        // nulls, and its serializeNulls setting decides whether they appear.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("typeName")
        nullableStringAdapter.toJson(writer, value_.typeName)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("displayNameInitials")
        nullableStringAdapter.toJson(writer, value_.displayNameInitials)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("modified")
        nullableLongAdapter.toJson(writer, value_.modified)
        writer.name("publishDate")
        nullableLongAdapter.toJson(writer, value_.publishDate)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("usedLanguage")
        nullableStringAdapter.toJson(writer, value_.usedLanguage)
        writer.name("defaultLanguage")
        nullableStringAdapter.toJson(writer, value_.defaultLanguage)
        writer.name("published")
        nullableBooleanAdapter.toJson(writer, value_.published)
        writer.name("categories")
        nullableCategoriesAdapter.toJson(writer, value_.categories)
        writer.name("imageUrls")
        nullableImageUrlsAdapter.toJson(writer, value_.imageUrls)
        writer.name("visibility")
        nullableStringAdapter.toJson(writer, value_.visibility)
        writer.name("autoSubscribeType")
        nullableStringAdapter.toJson(writer, value_.autoSubscribeType)
        writer.name("userSubscriptionsCount")
        nullableLongAdapter.toJson(writer, value_.userSubscriptionsCount)
        writer.name("subscribed")
        nullableBooleanAdapter.toJson(writer, value_.subscribed)
        writer.name("autoSubscribed")
        nullableBooleanAdapter.toJson(writer, value_.autoSubscribed)
        writer.name("followTargets")
        nullableStringListAdapter.toJson(writer, value_.followTargets)
        writer.name("memberCount")
        nullableLongAdapter.toJson(writer, value_.memberCount)
        writer.endObject()
    }
}
