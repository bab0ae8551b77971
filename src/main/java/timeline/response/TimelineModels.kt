/*
 * Holds the nested parts of a timeline item answer, with a hand-written kotlinx-serialization
 * serializer for each: senders, the share that brought an item, the reader's permissions and the
 * reader's subscription. A further serializer reads an item type from its string name. Every class
 * serializer follows one pattern. Its descriptor's element order fixes each field's index.
 * serialize always writes the required fields and omits the null ones. deserialize reads indices
 * until DECODE_DONE into locals, then builds the object, throwing SerializationException for a
 * missing required field or an unknown index.
 */
package timeline.response

import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import model.ItemData
import model.ItemDataSerializer

/** A sender (user, page or community) as timeline items name it. */
class Author(
    val id: String,
    val slug: String? = null,
    val displayName: String? = null,
    val typeName: String? = null,
)

/**
 * Only id is required; the three optional strings sit at indices 1 to 3.
 */
object AuthorSerializer : KSerializer<Author> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("timeline.response.Author") {
        element<String>("id")
        element<String?>("slug", isOptional = true)
        element<String?>("displayName", isOptional = true)
        element<String?>("typeName", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: Author) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.id)
        // The three optional texts take indices i + 1, that is 1 to 3, matching the descriptor,
        // and a null one is left out.
        listOf(value.slug, value.displayName, value.typeName).forEachIndexed { i, text ->
            if (text != null) encodeStringElement(descriptor, i + 1, text)
        }
    }

    override fun deserialize(decoder: Decoder): Author = decoder.decodeStructure(descriptor) {
        // Slot i holds element i, so slot 0 is id; for {"id":"a","slug":"b"} the slots end as a,
        // b, null, null.
        val texts = arrayOfNulls<String>(4)
        while (true) {
            val index = decodeElementIndex(descriptor)
            if (index == CompositeDecoder.DECODE_DONE) break
            // Any other index, such as CompositeDecoder.UNKNOWN_NAME, throws before the array is
            // written.
            if (index !in texts.indices) throw SerializationException("An unknown field for index $index")
            // Every element, id included, is read as nullable, so an explicit JSON null is
            // accepted here and only checked below.
            texts[index] = decodeNullableSerializableElement(descriptor, index, String.serializer().nullable)
        }
        // A missing or null id throws; the optional texts stay null when absent.
        Author(texts[0] ?: throw SerializationException("Field 'id' is required"), texts[1], texts[2], texts[3])
    }
}

/** The share that brought an item to the reader: the shared item's author, recipient and data. */
class RelevantShare(
    val id: String,
    val author: Author,
    val recipient: Author? = null,
    val data: ItemData? = null,
    val unread: Boolean? = null,
    val created: Long? = null,
    val modified: Long? = null,
)

/**
 * id and author are required; the other five elements are optional, and author, recipient and data
 * take the nested serializers' descriptors.
 */
object RelevantShareSerializer : KSerializer<RelevantShare> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("timeline.response.RelevantShare") {
        element<String>("id")
        element("author", AuthorSerializer.descriptor)
        element("recipient", AuthorSerializer.descriptor, isOptional = true)
        element("data", ItemDataSerializer.descriptor, isOptional = true)
        element<Boolean?>("unread", isOptional = true)
        element<Long?>("created", isOptional = true)
        element<Long?>("modified", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: RelevantShare) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.id)
        encodeSerializableElement(descriptor, 1, AuthorSerializer, value.author)
        // Each optional field is written at its descriptor index only when it is not null, so a
        // null field is left out of the output.
        value.recipient?.let { encodeSerializableElement(descriptor, 2, AuthorSerializer, it) }
        value.data?.let { encodeSerializableElement(descriptor, 3, ItemDataSerializer, it) }
        value.unread?.let { encodeBooleanElement(descriptor, 4, it) }
        value.created?.let { encodeLongElement(descriptor, 5, it) }
        value.modified?.let { encodeLongElement(descriptor, 6, it) }
    }

    override fun deserialize(decoder: Decoder): RelevantShare = decoder.decodeStructure(descriptor) {
        var id: String? = null
        var author: Author? = null
        var recipient: Author? = null
        var data: ItemData? = null
        var unread: Boolean? = null
        var created: Long? = null
        var modified: Long? = null
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                // id and author are read as non-null values, while the five optional fields are
                // read as nullable and accept an explicit null.
                0 -> id = decodeStringElement(descriptor, 0)
                1 -> author = decodeSerializableElement(descriptor, 1, AuthorSerializer)
                2 -> recipient = decodeNullableSerializableElement(descriptor, 2, AuthorSerializer.nullable)
                3 -> data = decodeNullableSerializableElement(descriptor, 3, ItemDataSerializer.nullable)
                4 -> unread = decodeNullableSerializableElement(descriptor, 4, Boolean.serializer().nullable)
                5 -> created = decodeNullableSerializableElement(descriptor, 5, Long.serializer().nullable)
                6 -> modified = decodeNullableSerializableElement(descriptor, 6, Long.serializer().nullable)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // A missing id or author throws; a field that appears more than once keeps the last value
        // read.
        RelevantShare(
            id ?: throw SerializationException("Field 'id' is required"),
            author ?: throw SerializationException("Field 'author' is required"),
            recipient, data, unread, created, modified,
        )
    }
}

/** What the current user may do with an item (the `_permissions` object); an absent flag is null. */
class Permissions(
    val edit: Boolean? = null,
    val delete: Boolean? = null,
    val comment: Boolean? = null,
    val like: Boolean? = null,
    val share: Boolean? = null,
    val subscribe: Boolean? = null,
    val sticky: Boolean? = null,
    val accessOriginalAuthor: Boolean? = null,
    val actAsSender: Boolean? = null,
    val translate: Boolean? = null,
    val report: Boolean? = null,
) {
    /**
     * The flags are in the order of PermissionsSerializer's names, which is also the constructor's
     * parameter order. serialize writes flag i under element i, so the two orders must stay the
     * same.
     */
    internal val flags: List<Boolean?>
        get() = listOf(edit, delete, comment, like, share, subscribe, sticky, accessOriginalAuthor, actAsSender, translate, report)
}

object PermissionsSerializer : KSerializer<Permissions> {
    private val names = listOf("edit", "delete", "comment", "like", "share", "subscribe", "sticky",
        "accessOriginalAuthor", "actAsSender", "translate", "report")

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("timeline.response.Permissions") {
        // All eleven flags are optional booleans, so an empty object decodes to a Permissions with
        // every flag null.
        names.forEach { element<Boolean?>(it, isOptional = true) }
    }

    override fun serialize(encoder: Encoder, value: Permissions) = encoder.encodeStructure(descriptor) {
        // A null flag is skipped. For example, edit = true and like = false with the rest null
        // writes only elements 0 and 3.
        value.flags.forEachIndexed { i, flag -> if (flag != null) encodeBooleanElement(descriptor, i, flag) }
    }

    override fun deserialize(decoder: Decoder): Permissions = decoder.decodeStructure(descriptor) {
        // Slot i holds the flag named names[i], and a flag that is never read stays null.
        val f = arrayOfNulls<Boolean>(names.size)
        while (true) {
            val index = decodeElementIndex(descriptor)
            if (index == CompositeDecoder.DECODE_DONE) break
            if (index !in f.indices) throw SerializationException("An unknown field for index $index")
            f[index] = decodeNullableSerializableElement(descriptor, index, Boolean.serializer().nullable)
        }
        // The slots go positionally into the constructor, whose parameters follow the order of
        // names.
        Permissions(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10])
    }
}

/** The reader's subscription to an item's notifications, if any. */
class SubscriptionInfo(val subscriptionId: String? = null)

object SubscriptionInfoSerializer : KSerializer<SubscriptionInfo> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("timeline.response.SubscriptionInfo") {
        element<String?>("subscriptionId", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: SubscriptionInfo) = encoder.encodeStructure(descriptor) {
        // A null subscriptionId writes an object with no elements.
        value.subscriptionId?.let { encodeStringElement(descriptor, 0, it) }
    }

    override fun deserialize(decoder: Decoder): SubscriptionInfo = decoder.decodeStructure(descriptor) {
        var id: String? = null
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                // The only element is index 0; an explicit null is accepted, and any other index
                // throws.
                0 -> id = decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        SubscriptionInfo(id)
    }
}

/** [TimelineItemType] under its server name ([TimelineItemType.value]); an unknown name fails. */
object TimelineItemTypeSerializer : KSerializer<TimelineItemType> {
    /**
     * A primitive string descriptor, so the type is written and read as a bare JSON string rather
     * than an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("timeline.response.TimelineItemType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: TimelineItemType) = encoder.encodeString(value.value)

    override fun deserialize(decoder: Decoder): TimelineItemType = decoder.decodeString().let {
        // The name is looked up in TimelineItemType.map; a name not in the map throws
        // SerializationException with that name in its message.
        TimelineItemType.map[it] ?: throw SerializationException("$it is not a valid item type")
    }
}
