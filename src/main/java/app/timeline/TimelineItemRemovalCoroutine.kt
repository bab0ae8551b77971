/*
 * Asks the repository to delete one timeline item. On a successful response it announces the
 * item's id through removedItemId, and any exception is posted to errorEvents instead.
 */
package app.timeline

import app.prefs.shared.TimelineUiListItem
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

class TimelineItemRemovalCoroutine(
    val model: TimelineViewModel,
    val item: TimelineUiListItem
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            val response = model.timelineRepository.removeTimelineItem(item.timelineItem.id)
            if (response?.isSuccessful == true) {
                // The id is posted once per matching row of the current paged list, so a null list
                // or an id no longer present posts nothing.
                model.pagedTimeline.value?.forEachIndexed { _, listItem ->
                    if (item.timelineItem.id == listItem.id) {
                        model.removedItemId.postValue(listItem.id)
                    }
                }
            }
        } catch (ex: Exception) {
            model.errorEvents.postValue(ex)
        }
    }
}
