/*
 * Rebuilds a comment's stored like-count record from an incoming update. The count and liked-by
 * list always come from the update. The sender's own like flag and reaction come from the update
 * only when the update's sender is the current user; otherwise the stored values are kept.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount

suspend fun refreshLikeCount(
    viewModel: CommentsViewModel,
    commentId: String,
    senderId: String,
    likedBySender: Boolean,
    senderReaction: String?,
    likeCount: Int,
    likedBy: List<*>?,
) {
    val likeResponse = viewModel.commentDaoWrapper.getLikeCountResponse(commentId)

    val newLikedBy = if (viewModel.sharedPrefsStorage.currentUserId() == senderId) {
        likedBySender
    } else {
        // With no stored record, the flag falls back to false.
        likeResponse?.likedBySender ?: false
    }

    val newSenderReaction = if (viewModel.sharedPrefsStorage.currentUserId() == senderId) {
        senderReaction
    } else {
        likeResponse?.senderReaction
    }

    val newLike = LikeCountResponse(
        likeCount,
        likedBySender = newLikedBy,
        senderReaction = newSenderReaction,
        likedBy?.filterIsInstance<SocialReactionCount>(),
    );

    viewModel.commentDaoWrapper.updateLikeCount(commentId, newLike);
}
