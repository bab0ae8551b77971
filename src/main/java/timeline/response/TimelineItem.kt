package timeline.response

import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.AttachmentResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.squareup.moshi.Moshi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import model.ItemData

/**
 * A timeline item as a post answers it, read by [app.kudos.ui2.SubmitKudosTimelineItem], which copies it in order into
 * the stored form. Each value is the answer's for the stored form's field it fills: [message] is its typeName,
 * [expiresAt] its stickyExpiry, [unread] its restricted flag, [sticky] its unread flag, [edited] its parentPublic
 * flag, [language] its remoteReference, [translatable] its reportThresholdExceeded flag, [subscription] its
 * subscriptionInfo and [senders] its praisedSenders.
 */
class TimelineItem(
    val id: String,
    val author: Author,
    val recipients: List<Author>?,
    val message: String?,
    val itemType: ItemType,
    val created: Long,
    val modified: Long,
    val data: ItemData?,
    val expiresAt: Long?,
    val unread: Boolean?,
    val sticky: Boolean?,
    val edited: Boolean?,
    val language: String?,
    val translatable: Boolean?,
    val relevantShare: RelevantShare?,
    val attachments: List<AttachmentResponse>?,
    val permissions: ItemPermissions?,
    val subscription: SubscriptionInfo?,
    val linkPreviews: List<LinkPreviewResponse>?,
    val videoPreviews: List<VideoPreviewResponse>?,
    val senders: List<Author>?,
) {
    /** The item's kind by its server name. */
    class ItemType(val id: String)

    /** What the reader may do with the item (the answer's `_permissions`). */
    class ItemPermissions(
        val canEdit: Boolean?, val canDelete: Boolean?, val canComment: Boolean?, val canLike: Boolean?,
        val canShare: Boolean?, val canSubscribe: Boolean?, val canSticky: Boolean?, val canAccessOriginalAuthor: Boolean?,
        val canActAsSender: Boolean?, val canTranslate: Boolean?, val canReport: Boolean?,
    )

    companion object {
        private val json = Json { ignoreUnknownKeys = true }
        private val moshi = Moshi.Builder().build()

        /** The item a post answered with ([answer] as Moshi reads an object); its files and previews as the server names them. */
        fun from(answer: Map<String, Any?>): TimelineItem {
            val item = json.decodeFromJsonElement(TimelineItemResponse.serializer(), answer.toJson())
            fun <T> List<JsonObject>?.read(type: Class<T>) = this?.map { moshi.adapter(type).fromJson(it.toString())!! }
            return TimelineItem(
                item.id, item.author, item.recipients, item.typeName, ItemType(item.type.value), item.created, item.modified,
                item.data, item.stickyExpiry, item.restricted, item.unread, item.parentPublic, item.remoteReference,
                item.reportThresholdExceeded, item.relevantShare, item.attachments.read(AttachmentResponse::class.java),
                item.permissions?.run {
                    ItemPermissions(edit, delete, comment, like, share, subscribe, sticky, accessOriginalAuthor, actAsSender, translate, report)
                },
                item.subscriptionInfo, item.linkPreviews.read(LinkPreviewResponse::class.java),
                item.videoPreviews.read(VideoPreviewResponse::class.java), item.praisedSenders,
            )
        }

        /** A value as Moshi reads JSON, back as JSON (its whole numbers, which Moshi reads as doubles, as whole numbers). */
        private fun Any?.toJson(): JsonElement = when (this) {
            null -> JsonNull
            is Map<*, *> -> JsonObject(entries.associate { it.key.toString() to it.value.toJson() })
            is List<*> -> JsonArray(map { it.toJson() })
            is Double -> if (this % 1.0 == 0.0) JsonPrimitive(toLong()) else JsonPrimitive(this)
            is Number -> JsonPrimitive(this)
            is Boolean -> JsonPrimitive(this)
            else -> JsonPrimitive(toString())
        }
    }
}
