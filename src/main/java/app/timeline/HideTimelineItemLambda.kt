/*
 * Hides a timeline item by its id through the timeline repository.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel

internal suspend fun TimelineViewModel.hideTimelineItem(timelineItemId: String) {
    timelineRepository.hide(timelineItemId)
}
