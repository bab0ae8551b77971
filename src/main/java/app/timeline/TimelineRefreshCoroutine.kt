/*
 * Reloads the timeline for the view model's sender, feed type and kind. It clears isLoading before
 * the load and clears isRefreshing only after loadTimeline returns.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

class TimelineRefreshCoroutine(
    val model: TimelineViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        model.isLoading.postValue(false)
        model.timelineRepository.loadTimeline(model.senderId, null, true, model.feedType, model.timelineKind)
        model.isRefreshing.postValue(false)
    }
}
