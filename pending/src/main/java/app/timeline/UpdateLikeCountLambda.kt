package app.timeline

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse

internal suspend fun TimelineViewModel.updateLikeCount(
    itemId: String,
    currentUserId: String,
    likedBySender: Boolean,
    senderReaction: String?,
    likeCount: Int,
    reactionCount: List<*>
) {
    val likeCountResponse = likeCountCache.getLikeCount(itemId)
    // The counts always come from the arguments. The sender fields are taken only when the update
    // is for the current user; otherwise the cached values are kept, or false/null when nothing is
    // cached.
    likeCountCache.setLikeCount(
        itemId, LikeCountResponse(
            likeCount,
            if (sharedPrefsStorage.currentUserId() == currentUserId) likedBySender else likeCountResponse?.likedBySender ?: false,
            if (sharedPrefsStorage.currentUserId() == currentUserId) senderReaction else likeCountResponse?.senderReaction,
            reactionCount
        )
    )
}
