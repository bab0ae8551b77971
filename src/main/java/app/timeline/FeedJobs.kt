package app.timeline

import app.prefs.shared.TimelineUiListItem
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.coroutines.CoroutineScope

/*
 * The feed screen's jobs, each a launch block of the feed's view model.
 */

/** Removes the item [itemId] from the server and the feed. */
class ItemRemoveCoroutine(private val model: TimelineViewModel, private val itemId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        TimelineItemRemovalCoroutine(model, TimelineUiListItem(TimelineItem(id = itemId), null)).invoke(scope)
}

/** Hands the page or event [slug] to the screen, which opens it (pages and events are opened by id or slug). */
class SlugResolveCoroutine(private val type: TimelineItemType, private val model: TimelineViewModel, private val slug: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (type == TimelineItemType.EVENT) model.eventResult.postValue(slug) else model.pageResult.postValue(slug)
    }
}

/** A tapped row's item is read. */
class ItemClickCoroutine(private val model: TimelineViewModel, private val item: TimelineUiListItem) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.markTimelineItemRead(item.timelineItem)
}

/** A tapped row's item is loaded again, so the feed shows its current state. */
class ItemViewCoroutine(private val model: TimelineViewModel, private val item: TimelineUiListItem) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.timelineRepository.refreshItem(item.timelineItem, true)
}

/** After a post or kudos was created the feed is loaded from the top. */
class EventResultCoroutine(private val model: TimelineViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = TimelineRefreshCoroutine(model).invoke(scope)
}

/** Hides the post [postId] from the feed. */
class PostActionCoroutine(private val model: TimelineViewModel, private val postId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.hideTimelineItem(postId)
}

/** A paused feed stops listening for new items and for its items' socket events. */
class PauseCoroutine(private val model: TimelineViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.unsubscribeFromTimeline()
        model.unsubscribeFromTimelineEvents()
    }
}
