/*
 * Saves a comment response locally, reads the stored comment back, and, if it has a target,
 * subscribes that target using the stored comment's token.
 */
package app.actions

import com.quaranix.messenger.android.io.model.receive.CommentResponse
import app.news.subscriptionDestination
import timber.log.Timber

class LatestLikeCountRefresh(
    val viewModel: SubCommentViewModel,
    val response: CommentResponse
) {
    suspend operator fun invoke() {
        // The stored copy takes its permissions from the current comments value, which is null
        // when there is none.
        viewModel.commentDaoWrapper.saveComment(response.copy(permissions = viewModel.comments.value?.permissions))
        // If the read-back finds nothing, the method stops here and sends no subscription.
        val comment = viewModel.commentDaoWrapper.getComment(response.id) ?: return
        Timber.d("Latest comment like count vm: %s", comment.likeCountResponse)
        comment.targetId?.let { viewModel.sendComment(it, comment.subscriptionToken, comment.subscriptionDestination(viewModel.featureManager.subscriptionContext())) }
    }
}
