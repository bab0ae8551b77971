/*
 * Holds a timeline item's message, title and praise, and serializes it with kotlinx.serialization.
 * All three elements are optional: serialize writes only the non-null ones, and deserialize starts
 * each at null and fills in whatever the input holds. The praise travels as a plain JSON object
 * with name, type and reason, so this serializer needs the kotlinx Json format.
 */
package model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import com.quaranix.messenger.android.io.persistence.data.TimelineData

/** What a timeline item says: its text and, for articles and events, its title; for a praise (a kudos), its kind. */
class ItemData(
    val message: String? = null,
    val title: String? = null,
    val praise: TimelineData.TimelinePraise? = null,
)

object ItemDataSerializer : KSerializer<ItemData> {
    /**
     * serialize and deserialize both use the indices 0, 1 and 2 declared here, so an added or
     * reordered element must change all three places together.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("model.ItemData") {
        element<String?>("message", isOptional = true)
        element<String?>("title", isOptional = true)
        element("praise", JsonObject.serializer().nullable.descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ItemData) = encoder.encodeStructure(descriptor) {
        value.message?.let { encodeStringElement(descriptor, 0, it) }
        value.title?.let { encodeStringElement(descriptor, 1, it) }
        // Each praise field becomes a JSON primitive, and a null field becomes JSON null. A praise
        // named "Team" with no type or reason writes {"name":"Team","type":null,"reason":null}.
        value.praise?.let { p -> encodeSerializableElement(descriptor, 2, JsonObject.serializer(),
            JsonObject(listOf("name" to p.name, "type" to p.type, "reason" to p.reason).associate { (k, v) -> k to JsonPrimitive(v) })) }
    }

    override fun deserialize(decoder: Decoder): ItemData = decoder.decodeStructure(descriptor) {
        var message: String? = null
        var title: String? = null
        var praise: TimelineData.TimelinePraise? = null
        while (true) {
            // Elements may arrive in any order or not at all; any field that is absent stays null.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> message = decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable)
                1 -> title = decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable)
                2 -> praise = decodeNullableSerializableElement(descriptor, 2, JsonObject.serializer().nullable)?.let { p ->
                    fun text(key: String) = (p[key] as? JsonPrimitive)?.contentOrNull
                    TimelineData.TimelinePraise(text("name"), text("type"), text("reason"))
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        ItemData(message, title, praise)
    }
}
