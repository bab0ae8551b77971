/*
 * Saves a like or reaction change for a timeline item and writes the resulting like count back to
 * the timeline repository. The reactions feature flag picks the path. With reactions on, the
 * item's current sender reaction is toggled. Otherwise isChecked chooses between like and unlike
 * for senderId.
 */
package app.timeline.details

import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/**
 * Saves the reaction through the reactions repository when reactions are enabled,
 * otherwise likes or unlikes the target through the likes repository.
 */
suspend fun reactionSaveCoroutine(
    viewModel: TimelineDetailsViewModel,
    timelineItem: TimelineItem,
    targetId: String,
    targetType: TargetTypeEnum,
    timelineItemId: String,
    senderId: String,
    isChecked: Boolean,
    realTargetId: String
) {
    if (viewModel.featureManager.isReactionsEnabled()) {
        // The sender reaction is null when the item has no like count response. The count is
        // updated only when the toggle returns a non-null result. This path is outside any try
        // block, so its exceptions reach the caller.
        viewModel.reactionsRepository.toggleReaction(
            timelineItem.likeCountResponse?.senderReaction,
            targetId,
            targetType,
            timelineItemId
        )?.let { viewModel.timelineRepository.updateLikeCount(timelineItemId, it) }
    } else {
        try {
            if (isChecked) {
                // Tracking runs before the repository call, so the like is recorded even if the
                // like request then throws.
                viewModel.mixpanelManager.trackLike(timelineItemId, targetType.value, targetId)
                viewModel.timelineRepository.updateLikeCount(timelineItemId, viewModel.likesRepository.like(targetType, targetId, senderId))
            } else {
                viewModel.timelineRepository.updateLikeCount(timelineItemId, viewModel.likesRepository.unlike(targetType, targetId, senderId))
            }
        } catch (exception: Exception) {
            viewModel.viewModelErrorHandler.handleError(exception)
        }
    }
}
