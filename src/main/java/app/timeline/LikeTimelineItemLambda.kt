/*
 * Toggles the signed-in user's like or reaction on a timeline item, and picks the path by whether
 * the feature manager has reactions enabled.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import app.prefs.shared.TimelineUiListItem
import app.reactions.DefaultReactionsRepository

internal suspend fun TimelineViewModel.likeTimelineItem(
    timelineItem: TimelineUiListItem,
    targetId: String
) {
    // In the reactions path, the item's current sender reaction, the targetId argument, the target
    // type and the real target id go to toggleReaction, which gets no flag saying whether to add
    // or remove.
    if (featureManager.isReactionsEnabled()) {
        val item = timelineItem.timelineItem
        val senderReaction = item.likeCountResponse?.senderReaction
        val targetType = item.targetType
        val realTargetId = item.realTargetId
        // the current user id is read here but not passed on to the reaction call
        sharedPrefsStorage.currentUserId()
        (reactionsRepository as DefaultReactionsRepository).toggleReaction(senderReaction, targetId, targetType, realTargetId)
    } else {
        try {
            val item = timelineItem.timelineItem
            // A null likedBySender counts as not liked, so the call becomes a like. Only likes are
            // tracked, before the request is made, and a failure from either call goes to
            // viewModelErrorHandler.
            if (item.likeCountResponse?.likedBySender == true) {
                likesRepository.unlike(item.targetType, item.realTargetId, sharedPrefsStorage.currentUserId())
            } else {
                mixpanelManager.trackLike(item.id, item.targetType.value, targetId)
                likesRepository.like(item.targetType, item.realTargetId, sharedPrefsStorage.currentUserId())
            }
        } catch (e: Exception) {
            viewModelErrorHandler.handle(e)
        }
    }
}
