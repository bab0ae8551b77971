/*
 * Refreshes one timeline item, given only its id, through the view model's timeline interactor,
 * suspending until refreshTimelineItem returns.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel

suspend fun TimelineDetailsViewModel.loadTimelineItemByIdContinuation(
    itemId: String
) {
    timelineInteractor.refreshTimelineItem(
        timelineItemId = itemId
    )
}
