/*
 * A suspend function object: invoking it in a coroutine asks the view model's timeline repository
 * to refresh the one captured item and passes forceRefresh along. The scope argument is not used.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import app.timeline.tracking.TimelineItem
import kotlinx.coroutines.CoroutineScope

class ItemRefreshCoroutine(  private val model:TimelineViewModel,

      private val timelineItem:TimelineItem,

      private val forceRefresh:Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.timelineRepository.refreshItem(timelineItem, forceRefresh)
    }
}
