/*
 * Clears the relevant-share mark on a timeline item. The unmark request runs first, and the local
 * item is updated only after a successful response.
 */
package app.timeline.details

import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel

/**
 * Unmarks the relevant share of the item and, on success, stores the item
 * with its relevant flags cleared.
 */
suspend fun relevantShareCoroutine(
    viewModel: TimelineDetailsViewModel,
    timelineItem: TimelineItem
) {
    try {
        // A missing relevant share or share id ends the call quietly, with no request and no error
        // reported.
        val relevantShare = timelineItem.relevantShare ?: return
        val relevantShareId = relevantShare.id ?: return
        val response =
            viewModel.timelineInteractor.unmarkRelevantShare(
                relevantShareId
            )
        if (response?.isSuccessful == true) {
            // Both the item flag and the nested share flag are cleared, so the two stay consistent
            // in the stored copy.
            val updated = timelineItem.copy(
                isRelevantShare = false,
                relevantShare = relevantShare.copy(isRelevant = false)
            )
            viewModel.timelineRepository.updateItem(updated)
        }
    } catch (e: Exception) {
        viewModel.viewModelErrorHandler.handleError(e)
    }
}
