/*
 * Parses and writes a timeline item through parallel tables. options lists the 24 JSON keys and
 * adapters holds a delegate for each at the same index. fromJson stores values in a 24-slot array
 * by that index, and toJson pairs a value list with both tables. The item type travels as a string
 * under "itemType" and is turned into TimelineItemType after reading, and back into its value
 * before writing. The tables, the toJson list and the constructor call must keep one order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class TimelineItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineItemResponse>() {
    /**
     * Index i here is index i in adapters, in the array v and in the toJson list; for example, 16
     * is "_permissions", which fills permissions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "recipients", "typeName", "itemType",
        "created", "modified", "data", "stickyExpiry", "restricted", "unread", "parentPublic", "remoteReference",
        "reportThresholdExceeded", "relevantShare", "attachments", "_permissions", "subscriptionInfo", "linkPreviews",
        "videoPreviews", "commentCount", "likeCount", "praisedSenders", "subscriptionToken")

    /**
     * This builds a List<T> type, so Moshi returns a delegate that knows the element type.
     */
    private fun listType(type: Type): Type = Types.newParameterizedType(List::class.java, type)

    /** The adapter of each element, by option index; the type (4) is read by its server name. */
    private val adapters: List<JsonAdapter<Any?>> = listOf<Type>(String::class.java, SenderItemResponse::class.java,
        listType(SenderItemResponse::class.java), String::class.java, String::class.java, Long::class.javaObjectType,
        Long::class.javaObjectType, TimelineData::class.java, Long::class.javaObjectType, Boolean::class.javaObjectType,
        Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
        RelevantShareResponse::class.java, listType(AttachmentResponse::class.java), PermissionsResponse::class.java,
        SubscriptionInfoResponse::class.java, listType(LinkPreviewResponse::class.java), listType(VideoPreviewResponse::class.java),
        Int::class.javaObjectType, LikeCountResponse::class.java, listType(SenderItemResponse::class.java), String::class.java,
    ).mapIndexed { i, type -> moshi.adapter<Any?>(type, emptySet(), options.strings()[i]) }

    /** Elements that may not be null: id, author, type, created, modified. */
    private val nonNull = setOf(0, 1, 4, 5, 6)

    /**
     * The 42-character label fills the starting capacity exactly.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TimelineItemResponse").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): TimelineItemResponse {
        // There is one slot per key, and all start as null, so an absent optional key leaves null
        // in its slot.
        val v = arrayOfNulls<Any>(24)
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            val name = options.strings()[index]
            // A JSON null for id, author, itemType, created or modified fails at once; for any
            // other key it is stored as null. Because created is in this set, "created": null
            // fails even though an absent created becomes 0L.
            v[index] = adapters[index].fromJson(reader) ?: if (index in nonNull) throw Util.unexpectedNull(name, name, reader) else null
            // Type names are looked up after reading. For example, "workspace" becomes COMMUNITY,
            // and a name missing from TimelineItemType.map, such as "reel", becomes OTHER instead
            // of failing.
            if (index == 4) v[4] = TimelineItemType.map[v[4]] ?: TimelineItemType.OTHER
        }
        reader.endObject()
        // created (slot 5) is left out here, so its absence is allowed and the constructor call
        // turns it into 0L. The other four required keys fail when absent.
        for (i in listOf(0, 1, 4, 6)) if (v[i] == null) throw Util.missingProperty(options.strings()[i], options.strings()[i], reader)
        // The casts go unchecked because the delegate at the same index decides each slot's type.
        // A mismatch between the tables would show up here as a ClassCastException.
        return TimelineItemResponse(v[0] as String, v[1] as SenderItemResponse, v[2] as List<SenderItemResponse>?,
            v[3] as String?, v[4] as TimelineItemType, v[5] as Long? ?: 0L, v[6] as Long, v[7] as TimelineData?,
            v[8] as Long?, v[9] as Boolean?, v[10] as Boolean?, v[11] as Boolean?, v[12] as String?, v[13] as Boolean?,
            v[14] as RelevantShareResponse?, v[15] as List<AttachmentResponse>?, v[16] as PermissionsResponse?,
            v[17] as SubscriptionInfoResponse?, v[18] as List<LinkPreviewResponse>?, v[19] as List<VideoPreviewResponse>?,
            v[20] as Int?, v[21] as LikeCountResponse?, v[22] as List<SenderItemResponse>?, v[23] as String?)
    }

    /**
     * A null value is refused; callers wrap the adapter with nullSafe() where needed.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val values = with(value_) {
            // type is written as its server string so the String delegate at index 4 can write it.
            // created is written even when it is 0.
            listOf(id, author, recipients, typeName, type.value, created, modified, data, stickyExpiry, restricted, unread,
                parentPublic, remoteReference, reportThresholdExceeded, relevantShare, attachments, permissions,
                subscriptionInfo, linkPreviews, videoPreviews, commentCount, likeCount, praisedSenders, subscriptionToken)
        }
        writer.beginObject()
        // This works only while the list has exactly the length and order of options, since the
        // name and the delegate both come from index i.
        values.forEachIndexed { i, value ->
            writer.name(options.strings()[i])
            adapters[i].toJson(writer, value)
        }
        writer.endObject()
    }
}
