/*
 * Stores a new like count for an item, combining the incoming totals with the fields stored for
 * the signed-in user. likeCount and reactionCount always replace the stored values.
 */
package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount

internal suspend fun TimelineViewModel.updateLikeCount(
    itemId: String,
    currentUserId: String,
    likedBySender: Boolean,
    senderReaction: String?,
    likeCount: Int,
    reactionCount: List<SocialReactionCount>?
) {
    // The stored response is read first so that the user's own like state survives updates that
    // other users cause.
    val likeCountResponse = timelineRepository.getLikeCount(itemId)
    timelineRepository.updateLikeCount(
        itemId, LikeCountResponse(
            likeCount,
            if (sharedPrefsStorage.currentUserId() == currentUserId) likedBySender else likeCountResponse?.likedBySender ?: false,
            if (sharedPrefsStorage.currentUserId() == currentUserId) senderReaction else likeCountResponse?.senderReaction,
            reactionCount
        )
    )
}
