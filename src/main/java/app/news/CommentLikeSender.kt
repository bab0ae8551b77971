/*
 * Sends a like or reaction for a comment by one of two paths, chosen by the feature manager's
 * flag. When the flag is on, the comment's current sender reaction goes to the social reactions
 * repository with the post and target. When it is off, a like is tracked and added, or removed,
 * through the likes repository.
 */
package app.news

import repository.SocialReactionsRepository
import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

class CommentLikeSender(
        private val model: CommentsViewModel,
        private val holder: CommentListItem,
        private val postId: String,
        private val targetType: TargetTypeEnum,
        private val targetId: String,
        private val text: String,
        private val isReaction: Boolean
) {

    suspend operator fun invoke() {
        // With the flag on, text and isReaction are not used.
        if (model.featureManager.isEnabled()) {
            (model.socialReactionsRepository as SocialReactionsRepository).sendReaction(
                    holder.comment.likeCount?.senderReaction,
                    postId,
                    targetType,
                    targetId
            )
        } else {
            // Only this path catches failures and passes them to the error handler.
            try {
                if (isReaction) {
                    // Tracking runs before addLike, so a like whose add then fails has still been
                    // tracked.
                    model.mixpanelManager.trackLike(targetId, targetType.value, postId)
                    model.likesRepository.addLike(targetType, targetId, text)
                } else {
                    model.likesRepository.removeLike(targetType, targetId, text)
                }
            } catch (exception: Exception) {
                model.errorHandler.handle(exception)
            }
        }
    }

}
