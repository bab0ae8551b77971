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

/** What a timeline item says: its text and, for articles and events, its title. */
class ItemData(
    val message: String? = null,
    val title: String? = null,
)

object ItemDataSerializer : KSerializer<ItemData> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("model.ItemData") {
        element<String?>("message", isOptional = true)
        element<String?>("title", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ItemData) = encoder.encodeStructure(descriptor) {
        value.message?.let { encodeStringElement(descriptor, 0, it) }
        value.title?.let { encodeStringElement(descriptor, 1, it) }
    }

    override fun deserialize(decoder: Decoder): ItemData = decoder.decodeStructure(descriptor) {
        var message: String? = null
        var title: String? = null
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> message = decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable)
                1 -> title = decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        ItemData(message, title)
    }
}
