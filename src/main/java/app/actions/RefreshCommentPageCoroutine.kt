/*
 * Reloads the comments of one comment by id with refresh set to true.
 */
package app.actions

import com.quaranix.messenger.android.io.persistence.data.Comment as CommentParent

class RefreshCommentPageCoroutine(
    val viewModel: SubCommentViewModel,
    val comment: CommentParent
) {
    suspend operator fun invoke() {
        viewModel.commentsInteractor.loadComments(listOf(comment.id), refresh = true)
    }
}
