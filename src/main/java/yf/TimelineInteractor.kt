package yf

import app.message.repository.TimelineItemRepository
import app.timeline.tracking.AttachmentUpload
import app.news.PageType as FeedsType
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse

/** Sends timeline items (a kudos is one) to the server. */
open class TimelineInteractor(val api: CoyoApiInterface, private val timelineItems: TimelineItemRepository? = null) {

    /** Posts [item] to the timeline of [senderId] and answers the item as the server stored it; a failed call throws. */
    suspend fun saveTimelineItem(senderId: String, item: Map<String, Any?>): Map<String, Any?> {
        val response = api.postTimelineItem(item + ("senderId" to senderId))
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        return response.body().orEmpty()
    }

    /**
     * Stores [item] (a kudos just posted) in the timeline of [senderId], so the timeline shows it before its next load.
     * The store runs off the caller's thread from start to end, so its lock never waits on the caller's (main) thread.
     */
    suspend fun saveTimelineItem(senderId: String, item: TimelineItemResponse) {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { timelineItems?.store(senderId, listOf(item)) }
    }

    /** Reports the timeline item [itemId] with [reason]; the caller reads the answer (201 = stored). */
    suspend fun reportAbuse(itemId: String, reason: String): retrofit2.Response<Void> =
        api.reportTimelineItem(itemId, mapOf("reason" to reason))

    /** Posts [text] by [senderId] to the timelines of [recipientIds], naming the uploaded [attachments] and the [linkPreviews]; the caller reads the answer. */
    suspend fun submit(
        senderId: String,
        recipientIds: List<String>,
        text: String,
        attachments: List<AttachmentUpload>,
        linkPreviews: List<LinkPreviewResponse>?,
    ): retrofit2.Response<TimelineItemResponse> = api.submitTimelineItem(
        mapOf(
            "senderId" to senderId,
            "groupRefIds" to recipientIds,
            "payload" to mapOf("submitContent" to mapOf("text" to text)),
            "attachments" to attachments.map { mapOf("uid" to it.serverUid, "name" to it.filename, "contentType" to it.contentType) },
            "linkPreviews" to linkPreviews.orEmpty(),
        ),
    )

    /** Posts [text] by [authorId] to the timeline of [senderId] and answers the stored item; a failed call throws. */
    suspend fun createPost(senderId: String, authorId: String, text: String): TimelineItemResponse? {
        val response = submit(authorId, listOf(senderId), text, emptyList(), null)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        return response.body()
    }

    /** Loads the personal timeline of [senderId] and stores it; false when the call failed (nothing stored). */
    suspend fun syncTimeline(senderId: String): Boolean = fetch(senderId, FeedsType.PERSONAL_TIMELINE, replace = false)

    /** Loads the [feedType] timeline of [senderId] and stores it; false when the call failed. */
    suspend fun refreshTimeline(senderId: String, feedType: FeedsType): Boolean = fetch(senderId, feedType, replace = false)

    /** Loads the personal timeline of [senderId] anew: the stored items the server no longer lists go; false when the call failed. */
    suspend fun reloadTimeline(senderId: String): Boolean = fetch(senderId, FeedsType.PERSONAL_TIMELINE, replace = true)

    /** Tells the server the user has seen the personal timeline; false when the call failed. */
    suspend fun markPersonalTimelineSeen(): Boolean = try { api.markTimelineSeen().isSuccessful } catch (e: java.io.IOException) { false }

    /** The comms post [id] as the server has it; null when it is not found or its body cannot be read (the converter gives Unit). */
    suspend fun getCommsPost(id: String): TimelineItemResponse? = api.getTimelineItem(id).let { if (it.isSuccessful) it.body() as Any? as? TimelineItemResponse else null }

    /** Loads the item [slug] (of [itemType]) from the server into the store. */
    suspend fun loadTimelineItem(slug: String, @Suppress("UNUSED_PARAMETER") itemType: TimelineItemType) = refreshTimelineItem(slug)

    /** Loads the item [timelineItemId] from the server again, in place of its stored copy. */
    suspend fun refreshTimelineItem(timelineItemId: String) { timelineItems?.refreshItem(TimelineItem(id = timelineItemId), forceRefresh = true) }

    /** Whether the user likes the stored item [itemId]; false while it is not stored. */
    suspend fun getLikeState(itemId: String): Boolean = timelineItems?.getLikeCount(itemId)?.likedBySender ?: false

    /** Loads [timelineItem] from the server when no copy of it is stored. */
    suspend fun loadPostDetails(timelineItem: TimelineItem) { timelineItems?.refreshItem(timelineItem, forceRefresh = false) }

    /** Hides the post [postId] for the user; its stored copy goes once the server has hidden it. */
    suspend fun hide(postId: String) { timelineItems?.hide(postId) }

    /** Deletes the item [id] on the server (its stored copy stays); answers the server's response. */
    suspend fun deleteTimelineItem(id: String): retrofit2.Response<Void>? = api.deleteTimelineItem(id)

    /**
     * The "Mark as read" header's call (ClearReactionCoroutine, the details' header): the item [id] is marked read on the server,
     * as the feed's header marks it (POST timeline-items/{id}/read); answers the server's response. It deletes nothing.
     */
    suspend fun removeItem(id: String): retrofit2.Response<Void>? = api.markTimelineItemRead(id)

    /** Tells the server the share [shareId] is no longer relevant; answers the server's response. */
    suspend fun unmarkRelevantShare(shareId: String): retrofit2.Response<Void>? = api.unmarkRelevantShare(shareId)

    private suspend fun fetch(senderId: String, feedType: FeedsType, replace: Boolean): Boolean {
        val response = try { api.getTimelineItems(senderId, feedType.name) } catch (e: java.io.IOException) { return false }
        // A body the client's converter could not read comes back as Unit: no page.
        val page = (response as retrofit2.Response<*>).body() as? com.quaranix.messenger.android.io.model.receive.TimelineItemsPage
        if (!response.isSuccessful || page == null) return false
        timelineItems?.store(senderId, page.content.orEmpty(), replace)
        return true
    }
}
