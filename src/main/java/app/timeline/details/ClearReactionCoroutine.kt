package app.timeline.details

import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel

/**
 * Calls the interactor for the item and, if the response succeeded,
 * removes the item from the local repository.
 */
suspend fun clearReactionCoroutine(
    viewModel: TimelineDetailsViewModel,
    timelineItem: TimelineItem
) {
    try {
        val response =
            viewModel.timelineInteractor.removeItem(
                timelineItem.id
            )
        // The local item is deleted only after the server confirms removal; otherwise it stays
        // stored.
        if (response?.isSuccessful == true) {
            viewModel.timelineRepository.deleteItem(timelineItem.id)
        }
    } catch (e: Exception) {
        // Failures from either call go to the error handler, not the caller.
        viewModel.viewModelErrorHandler.handleError(e)
    }
}
