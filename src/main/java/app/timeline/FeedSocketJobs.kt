package app.timeline

import app.prefs.shared.TimelineUiListItem
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import kotlinx.coroutines.CoroutineScope

// What the feed does with its socket events (TimelineEventHandler kind 4), each on the stored items the feed shows.

/** A like of the item [itemId] by [senderId] ([created]: liked, else unliked): the stored count and reactions are the event's. */
class TimelineItemLikeCoroutine(
    private val model: TimelineViewModel, private val itemId: String, private val senderId: String, private val created: Boolean,
    private val senderReaction: String?, private val count: Int, private val allReactionsByCount: List<SocialReactionCount>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        model.updateLikeCount(itemId, senderId, created, senderReaction, count, allReactionsByCount)
}

/** A new item ([item] carries its id): it is fetched and stored in the feed's timeline. */
class TimelineItemInsertionCoroutine(private val model: TimelineViewModel, private val item: TimelineUiListItem) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.timelineRepository.storeFromServer(model.senderId, item.timelineItem.id)
}

/** The item [itemId] was reported: its stored copy is marked so. */
class TimelineItemReportCoroutine(private val model: TimelineViewModel, private val itemId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.timelineRepository.update(TimelineItem(id = itemId, isReported = true))
    }
}

/** The item [itemId] was edited: its stored data is the event's [data]. */
class TimelineItemUpdateCoroutine(private val model: TimelineViewModel, private val itemId: String, private val data: TimelineData) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.timelineRepository.loadTimelineData(itemId, data)
    }
}

/** The item [itemId] was deleted: its stored copy goes. */
class TimelineItemDeletionCoroutine(private val model: TimelineViewModel, private val itemId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.timelineRepository.deleteItem(itemId)
    }
}
