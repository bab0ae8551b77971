/*
 * Sends a like or unlike for an article target by one of two paths chosen by a feature flag. With
 * the flag on, the reaction stored in the article's like-count response goes to the social
 * reactions repository and `like` is not read. With the flag off, a like is tracked and added, or
 * an unlike is removed.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.timeline.tracking.BlogArticle

suspend fun likeArticle(
    viewModel: BlogArticleDetailsViewModel,
    blogArticle: BlogArticle,
    authorId: String?,
    type: TargetTypeEnum,
    commentId: String,
    reason: String,
    like: Boolean,
) {
    if (viewModel.featureManager.isUnplugEnabled()) {
        val newReaction = blogArticle.likeCountResponse?.senderReaction;

        viewModel.socialReactionsRepository.setReaction(
            newReaction,
            authorId,
            type,
            commentId,
        )
    } else {
        try {
            if (like) {
                val mixpanelManager = viewModel.mixpanelManager;
                // Tracking runs before addLike, so the reaction is recorded even when adding then
                // throws.
                mixpanelManager.trackReaction(commentId, type.value, authorId);
                viewModel.likesRepository.addLike(type, commentId, reason);
            } else {
                viewModel.likesRepository.removeLike(type, commentId, reason);
            }
        } catch (ex: Exception) {
            viewModel.viewModelErrorHandler.handle(ex);
        }
    }
}
