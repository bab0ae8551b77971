/*
 * Describes a timeline item as the server returns it, and builds that item from the values a
 * kotlinx-serialization decoder read. The decoder passes the secondary constructor every value
 * plus a bit mask of the elements it saw. The constructor throws MissingFieldException, naming
 * each absent required element. It fills the defaults of created, remoteReference and
 * reportThresholdExceeded when their bits are unset, and casts the untyped lists to their element
 * types. The companion keeps the required mask and the element serializers in descriptor order.
 * elementNames together with addElement lets a descriptor be built element by element by name.
 */
package timeline.response

import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonObject
import model.ItemData
import model.ItemDataSerializer

/**
 * A timeline item as the server's `timeline-items` call returns it (kotlinx-serialization, through
 * [TimelineItemResponseSerializer]; the key of [permissions] is `_permissions`).
 */
@Serializable(with = TimelineItemResponseSerializer::class)
class TimelineItemResponse(
    val id: String,
    val author: Author,
    val recipients: List<Author>?,
    val typeName: String,
    val type: TimelineItemType,
    val created: Long = 0L,
    val modified: Long,
    val data: ItemData? = null,
    val stickyExpiry: Long? = null,
    val restricted: Boolean? = null,
    val unread: Boolean? = null,
    val parentPublic: Boolean? = null,
    val remoteReference: String? = "",
    val reportThresholdExceeded: Boolean? = false,
    val relevantShare: RelevantShare? = null,
    val attachments: List<JsonObject>? = null,
    val permissions: Permissions? = null,
    val subscriptionInfo: SubscriptionInfo? = null,
    val linkPreviews: List<JsonObject>? = null,
    val videoPreviews: List<JsonObject>? = null,
    val praisedSenders: List<Author>? = null,
) {
    /**
     * The decoder's constructor: [seen] has bit i set for each element i that was read; a required
     * element missing fails, an optional one takes its default.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    constructor(
        seen: Int, id: String?, author: Author?, recipients: List<Any>?, typeName: String?,
        type: TimelineItemType?, created: Long, modified: Long, data: ItemData?, stickyExpiry: Long?,
        restricted: Boolean?, unread: Boolean?, parentPublic: Boolean?, remoteReference: String?,
        reportThresholdExceeded: Boolean?, relevantShare: RelevantShare?, attachments: List<Any>?,
        permissions: Permissions?, subscriptionInfo: SubscriptionInfo?, linkPreviews: List<Any>?,
        videoPreviews: List<Any>?, praisedSenders: List<Any>?,
    ) : this(
        if (seen and REQUIRED != REQUIRED) throw MissingFieldException(
            (0 until 21).filter { REQUIRED and (1 shl it) != 0 && seen and (1 shl it) == 0 }
                .map { TimelineItemResponseSerializer.descriptor.getElementName(it) },
            TimelineItemResponseSerializer.descriptor.serialName,
        ) else id!!,
        author!!, recipients as List<Author>?, typeName!!, type!!,
        if (seen and (1 shl 5) != 0) created else 0L, modified, data, stickyExpiry, restricted, unread, parentPublic,
        if (seen and (1 shl 12) != 0) remoteReference else "",
        if (seen and (1 shl 13) != 0) reportThresholdExceeded else false,
        relevantShare, attachments as List<JsonObject>?, permissions, subscriptionInfo,
        linkPreviews as List<JsonObject>?, videoPreviews as List<JsonObject>?, praisedSenders as List<Author>?,
    )

    /**
     * REQUIRED sets bits 0 to 4 and bit 6, which leaves bit 5 (created) optional. For example, an
     * answer without modified has bit 6 of seen clear, so seen and REQUIRED is 0b0011111 rather
     * than REQUIRED, and the constructor throws naming modified. Bits 7 to 20 are all optional.
     * childSerializers has one entry for each of the 21 elements, in elementNames' order.
     */
    companion object {
        /** id, author, recipients, typeName, itemType and modified. */
        private const val REQUIRED = 0b1011111

        /** The serializer of each element, in the descriptor's order. */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val childSerializers: Array<KSerializer<Any>> = arrayOf<KSerializer<*>>(
            String.serializer(), AuthorSerializer, ListSerializer(AuthorSerializer), String.serializer(),
            TimelineItemTypeSerializer, Long.serializer(), Long.serializer(), ItemDataSerializer,
            Long.serializer(), Boolean.serializer(), Boolean.serializer(), Boolean.serializer(),
            String.serializer(), Boolean.serializer(), RelevantShareSerializer,
            ListSerializer(JsonObject.serializer()), PermissionsSerializer, SubscriptionInfoSerializer,
            ListSerializer(JsonObject.serializer()), ListSerializer(JsonObject.serializer()),
            ListSerializer(AuthorSerializer),
        ) as Array<KSerializer<Any>>

        // Returns the hand-written serializer, which is the one TimelineItem.from passes to
        // Json.decodeFromJsonElement.
        fun serializer(): KSerializer<TimelineItemResponse> = TimelineItemResponseSerializer
    }
}

/**
 * The 21 element names in descriptor order, where each name's position is its bit in the
 * constructor's seen mask. The properties type and permissions appear under the keys itemType and
 * _permissions. addElement finds a name's position here and takes the serializer at that position,
 * so reordering this list changes which serializer each element gets.
 */
private val elementNames = listOf("id", "author", "recipients", "typeName", "itemType", "created", "modified",
    "data", "stickyExpiry", "restricted", "unread", "parentPublic", "remoteReference", "reportThresholdExceeded",
    "relevantShare", "attachments", "_permissions", "subscriptionInfo", "linkPreviews", "videoPreviews", "praisedSenders")

/** Adds the element [name] of [TimelineItemResponseSerializer]'s descriptor with its serializer's descriptor. */
internal fun ClassSerialDescriptorBuilder.addElement(name: String, isOptional: Boolean) =
    element(name, TimelineItemResponseSerializer.childSerializers()[elementNames.indexOf(name)].descriptor, isOptional = isOptional)
