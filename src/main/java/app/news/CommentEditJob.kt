/*
 * Writes an edited comment to both the interactor and the local comment store, keeping the
 * translation already stored locally.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.CommentResponse

suspend fun editComment(
    viewModel: CommentsViewModel,
    comment: CommentResponse,
    updatedComment: CommentResponse,
) {
    val localComment = viewModel.commentDaoWrapper.getComment(comment.id)

    // With no local copy, translatedMessage becomes null.
    val updatedComment = updatedComment.copy(
        translatedMessage = localComment?.translatedMessage,
    );

    val list = listOf(updatedComment)

    viewModel.commentsInteractor.updateComments(list);
    viewModel.commentDaoWrapper.replaceComments(list);
}
