/*
 * Loads a post's details for an already known timeline item by handing it to the view model's
 * timeline interactor, suspending until loadPostDetails returns.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import app.timeline.tracking.TimelineItem

suspend fun TimelineDetailsViewModel.loadTimelineItemContinuation(
    timelineItem: TimelineItem
) {
    timelineInteractor.loadPostDetails(
        timelineItem
    )
}
