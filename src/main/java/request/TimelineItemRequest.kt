/*
 * Describes the body of a new timeline item and writes it out as JSON through a hand-built object
 * tree. The companion's serializer() and the class annotation both point at
 * TimelineItemRequestSerializer, which writes path, a payload holding groupId and submitContent
 * (text and userReferences), the three id lists as string arrays, and filter only when it is set.
 * The request can only be encoded, and only into JSON: reading one back, or writing it with any
 * other format, throws a SerializationException.
 */
package request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The text posted and the users it mentions. */
class SubmitContent(val text: String, val userReferences: List<String>)

/** What is posted, to which group. */
class SubmitPayload(val groupId: String, val submitContent: SubmitContent)

/** Restricts the post to the given traits. */
class SubmitFilter(val traitRefIds: List<String>)

/** The body the timeline-items call posts (a new item, where it goes and to whom). */
@Serializable(with = TimelineItemRequestSerializer::class)
class TimelineItemRequest(
    val path: String,
    val payload: SubmitPayload,
    val groupRefIds: List<String>,
    val commentTypeRefIds: List<String>,
    val traitRefIds: List<String>,
    val filter: SubmitFilter?,
) {
    companion object {
        fun serializer(): KSerializer<TimelineItemRequest> = TimelineItemRequestSerializer
    }
}

/** Writes a [TimelineItemRequest] as a JSON object (the request is only ever sent). */
object TimelineItemRequestSerializer : KSerializer<TimelineItemRequest> {
    /**
     * Uses the descriptor of a JSON object, because the output is a JsonObject tree rather than a
     * list of fields.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    /**
     * Writes each id as a JSON string; an empty list gives an empty array.
     */
    private fun strings(values: List<String>) = JsonArray(values.map(::JsonPrimitive))

    override fun serialize(encoder: Encoder, value: TimelineItemRequest) {
        // Only a JsonEncoder can take a whole JsonElement, so any other encoder fails here before
        // anything is written.
        val json = encoder as? JsonEncoder ?: throw SerializationException("TimelineItemRequest is written as JSON only")
        json.encodeJsonElement(buildJsonObject {
            put("path", value.path)
            put("payload", buildJsonObject {
                put("groupId", value.payload.groupId)
                put("submitContent", buildJsonObject {
                    put("text", value.payload.submitContent.text)
                    put("userReferences", strings(value.payload.submitContent.userReferences))
                })
            })
            put("groupRefIds", strings(value.groupRefIds))
            put("commentTypeRefIds", strings(value.commentTypeRefIds))
            put("traitRefIds", strings(value.traitRefIds))
            // A null filter leaves the "filter" key out of the object entirely instead of writing
            // null.
            value.filter?.let { put("filter", buildJsonObject { put("traitRefIds", strings(it.traitRefIds)) }) }
        })
    }

    override fun deserialize(decoder: Decoder): TimelineItemRequest =
        throw SerializationException("TimelineItemRequest is only sent")
}
