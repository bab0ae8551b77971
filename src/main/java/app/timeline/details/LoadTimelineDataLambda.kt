/*
 * Returns a suspending block, run within a coroutine scope, that asks the view model's timeline
 * repository to load data for the given timeline id and timeline.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import kotlinx.coroutines.CoroutineScope

fun loadTimelineData(
    viewModel: TimelineDetailsViewModel,
    timelineId: String,
    timeline: TimelineData,
): suspend CoroutineScope.() -> Unit = {
    viewModel.timelineRepository.loadTimelineData(timelineId, timeline)
}
