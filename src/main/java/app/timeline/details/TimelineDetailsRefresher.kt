/*
 * Refreshes one timeline item through the view model's repository, passing the refresh flag set at
 * construction.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import app.timeline.tracking.TimelineItem

class TimelineDetailsRefresher(
    private val viewModel: TimelineDetailsViewModel,
    private val state: TimelineItem,
    private val refresh: Boolean,
) {
    suspend fun run() {
        val repository = viewModel.timelineRepository
        repository.refreshItem(state, refresh)
    }
}
