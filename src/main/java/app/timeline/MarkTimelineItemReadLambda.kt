/*
 * Marks one timeline item as read by passing the whole item to the timeline repository.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import app.timeline.tracking.TimelineItem

internal suspend fun TimelineViewModel.markTimelineItemRead(timelineItem: TimelineItem) {
    timelineRepository.markAsRead(timelineItem)
}
