package app.message.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.room.withTransaction
import app.persistence.dao.FileLikeDao
import app.timeline.tracking.ItemDetails
import app.timeline.tracking.TimelineItem
import app.timeline.tracking.TimelineItemEntity
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException
import retrofit2.Response
import app.news.PageType as FeedsType
import com.quaranix.messenger.android.io.model.receive.TimelineItemsPage
import java.io.IOException

/**
 * Timeline items as the memory database stores them (table `timelineItems`, through [dao]) and
 * the server calls that change them.
 */
class TimelineItemRepository(
    private val dispatcher: CoroutineDispatcher,
    private val api: CoyoApiInterface,
    private val errorHandler: ErrorHandler,
    val dao: FileLikeDao,
    /** The app database's attachments, whose rows the file transfers (a file row's download and open) work on. */
    private val attachments: app.persistence.dao.AttachmentDao? = null,
) {
    suspend fun getTimelineItem(id: String): ItemDetails? = dao.getTimelineItem(id)

    fun getTimelineItemAsFlow(id: String): Flow<ItemDetails?> = dao.getTimelineItemAsFlow(id)

    fun getTimelineLikeItemByIdDbFlow(id: String): LiveData<LikeCountResponse> = dao.getTimelineLikeItemByIdDbFlow(id)

    suspend fun getLikeCount(id: String): LikeCountResponse? = dao.getLikeCount(id)

    suspend fun updateLikeCount(id: String, likes: LikeCountResponse) = dao.updateLikeCount(id, likes)

    suspend fun deleteItem(id: String) = dao.deleteItem(id)

    /** Hides the item on the server; once it is hidden there, the stored copy goes. Failures go to the error handler. */
    suspend fun hide(timelineItemId: String) = send({ api.hideTimelineItem(timelineItemId) }) { dao.deleteItem(timelineItemId) }

    /** Marks the item read on the server; once it is read there, the stored copy is no longer unread. */
    suspend fun markAsRead(timelineItem: TimelineItem) = send({ api.markTimelineItemRead(timelineItem.id) }) { dao.markRead(timelineItem.id) }

    /**
     * Stores [items] in the timeline of [senderId], each in place of its earlier copy there (with its attachments); its copies in other
     * timelines stay (an item posted to a page is on its author's timeline too). With [replace] the sender's other items go.
     * One store at a time: two loads of the same items (the feed's sync and refresh) would each delete before either inserts,
     * leaving every item twice. The store runs wholly on [dispatcher]: a caller on the main thread would otherwise hold
     * the lock while it waits for the main thread. The store is one transaction: the feed's readers see the old items or the new, never a part.
     */
    suspend fun store(senderId: String, items: List<TimelineItemResponse>, replace: Boolean = false) = withContext(dispatcher) { storingOf(dao.db).withLock { dao.db.withTransaction {
        if (replace) dao.deleteBySenderId(senderId)
        items.forEach { item ->
            dao.deleteItem(item.id, senderId)
            // The attachments go first: the item's readers follow its row, not the attachment table.
            val files = item.attachments.orEmpty().map { it.toAttachment(item.id) }
            dao.storeAttachments(item.id, files)
            attachments?.upsertAll(files)
            dao.insert(TimelineItemEntity().apply {
                id = item.id; data = item.data; timelineSenderId = senderId; author = item.author; recipient = item.recipients?.firstOrNull()
                itemType = item.type; created = item.created; unread = item.unread; likeCountResponse = item.likeCount; reportThresholdExceeded = item.reportThresholdExceeded
                commentCount = item.commentCount; permissions = item.permissions; praisedSenders = item.praisedSenders
                // The translate toggle shows where the server lets the reader translate the item.
                isTranslatable = item.permissions?.translate == true
                relevantShareResponse = item.relevantShare; linkPreviews = item.linkPreviews; videoPreviews = item.videoPreviews
                stickyExpiry = item.stickyExpiry; subscriptionToken = item.subscriptionToken
                // The reader follows the item when the server names her subscription to it (the row's bell is filled then).
                subscribedForNotifications = item.subscriptionInfo?.subscriptionId != null
            })
        }
    } } }

    /** Loads [timelineItem] from the server again when [forceRefresh] is set or no copy is stored; a failed call goes to the error handler. */
    suspend fun refreshItem(timelineItem: TimelineItem, forceRefresh: Boolean) {
        val stored = dao.getTimelineItem(timelineItem.id)
        if (!forceRefresh && stored != null) return
        withContext(dispatcher) {
            try {
                val response = api.getTimelineItem(timelineItem.id)
                val item = response.body()
                if (response.isSuccessful && item != null) store(stored?.timelineItem?.timelineSenderId ?: timelineItem.sender?.id ?: item.author.id, listOf(item))
                else errorHandler.handleError(HttpException(response))
            } catch (e: Exception) {
                errorHandler.handleError(e)
            }
        }
    }

    /**
     * Loads the [feedType] timeline of [senderId] ([senderType] "personal" or "sender") after its first [offset]
     * items (from the top when null) and stores the page, with [replace] in place of the sender's stored items.
     * Answers the server's response; null when the server was not reached (the error handler has the failure).
     */
    suspend fun loadTimeline(senderId: String, offset: Int?, replace: Boolean, feedType: FeedsType, senderType: String): Response<TimelineItemsPage>? =
        withContext(dispatcher) {
            val response = try {
                api.getTimelineItemsPage(senderId, feedType.name, senderType, offset ?: 0)
            } catch (e: IOException) {
                errorHandler.handleError(e)
                return@withContext null
            }
            // A body the converter failed to read comes back as Unit: nothing is stored then.
            val page: Any? = response.body()
            if (response.isSuccessful && page is TimelineItemsPage) store(senderId, page.content.orEmpty(), replace)
            response
        }

    /** Deletes the item on the server; once it is gone there, the stored copy goes too. Answers the server's response. */
    suspend fun removeTimelineItem(id: String): Response<Void> = withContext(dispatcher) {
        api.deleteTimelineItem(id).also { if (it.isSuccessful) dao.deleteItem(id) }
    }

    /** Stores the relevant share [timelineItem] now carries on its stored row. */
    suspend fun updateItem(timelineItem: TimelineItem) = dao.updateRelevantShare(timelineItem.id, timelineItem.relevantShare)

    /** Stores the item's [data] as an update of it brought it. */
    suspend fun loadTimelineData(id: String, data: com.quaranix.messenger.android.io.persistence.data.TimelineData) = dao.updateData(id, data)

    private suspend fun send(call: suspend () -> Response<*>, onSuccess: suspend () -> Unit) {
        withContext(dispatcher) {
            try {
                val response = call()
                if (response.isSuccessful) onSuccess() else errorHandler.handleError(HttpException(response))
            } catch (e: Exception) {
                errorHandler.handleError(e)
            }
        }
    }

    /** The stored item [id] with its rows; null when none is stored. */
    suspend fun findById(id: String): ItemDetails? = dao.getTimelineItem(id)

    /** Stores the reported flag of [timelineItem] on its stored copy. */
    suspend fun update(timelineItem: TimelineItem) = dao.markReported(timelineItem.id, timelineItem.isReported)

    /** The stored item [id] with its rows, again on each change; null while none is stored. */
    fun getTimelineItemByIdDbFlow(id: String): LiveData<ItemDetails?> = dao.getTimelineItemAsFlow(id).asLiveData()

    /** The colleagues the texts of [details] mention ("@slug"), as the server has them; a slug it does not know, or whose profile cannot be read (the converter gives Unit), is left out. */
    suspend fun fetch(details: ItemDetails): List<Any> {
        val item = details.item
        val text = listOfNotNull(item.data?.text, item.relevantShare?.data?.text).joinToString(" ")
        return mentions.MentionParser.extractSlugs(text).distinct().mapNotNull { slug ->
            yf.answerOf<com.quaranix.messenger.android.io.model.receive.ContactResponse> { api.getUser(slug) }?.toContact()
        }
    }

    /** The colleagues a praise of [details] names, known from the item itself. */
    suspend fun compute(details: ItemDetails): List<Any> = details.item.senders.orEmpty().map { it.toContact() }

    /** Fetches the item [id] (one the socket announced) and stores it in the timeline of [senderId]; a failed call goes to the error handler. */
    suspend fun storeFromServer(senderId: String, id: String) {
        val response = try {
            withContext(dispatcher) { api.getTimelineItem(id) }
        } catch (e: Exception) {
            errorHandler.handleError(e)
            return
        }
        val item = response.body()
        if (response.isSuccessful && item != null) store(senderId, listOf(item)) else errorHandler.handleError(HttpException(response))
    }

    private companion object {
        /** The stores of all repositories over one database, one at a time: a lock per database. */
        val storing = java.util.WeakHashMap<Any, Mutex>()

        fun storingOf(db: Any): Mutex = synchronized(storing) { storing.getOrPut(db) { Mutex() } }
    }
}
