package app.timeline

import app.prefs.shared.TimelineUiListItem
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

class TimelineItemRemovalCoroutine(
    val model: TimelineViewModel,
    val item: TimelineUiListItem
) : suspend (CoroutineScope) -> Unit {

    /**
     * Posts the id to removedItemId only when the response check returns true and the item is
     * still in the loaded list; any exception goes to errorEvent.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            val response = model.repository.removeTimelineItem(item.timelineItem.id)
            if (response?.a?.N() == true) {
                model.timelineItems.d()?.forEachIndexed { _, listItem ->
                    if (item.timelineItem.id == listItem.timelineItem.id) {
                        model.removedItemId.p(listItem.timelineItem.id)
                    }
                }
            }
        } catch (ex: Exception) {
            model.errorEvent.post(ex)
        }
    }
}
