package app.actions

import com.quaranix.messenger.android.io.model.receive.CommentResponse
import hz.c_2

class LatestLikeCountRefresh(
    val viewModel: SubCommentViewModel,
    val response: CommentResponse
) {
    suspend operator fun invoke() {
        // Permissions come from the loaded parent, or are null when none is loaded. The response
        // is saved before the read below so that read sees it.
        viewModel.commentDao.saveAll(listOf(response.copy(permissions = viewModel.comments.d()?.permissions)))
        val comment = viewModel.commentDao.getComment(response.id)
        c_2.a.a("Latest comment like count vm: %s", comment.likeCountResponse)
        comment.targetId?.let { viewModel.sendComment(it, comment.subscriptionToken, comment.subscriptionDestination(viewModel.featureManager.destinationConfig())) }
    }
}
