package app.actions

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.news.CommentListItem
import app.news.CommentParent

class PrefetchCommentPage(
    val item: CommentListItem,
    val itemId: CommentParent?,
    val viewModel: SubCommentViewModel,
    val comment: String
) {
    suspend operator fun invoke() {
        val count = viewModel.commentDaoWrapper.countComments(comment, TargetTypeEnum.COMMENT)
        // Load the next page only once a full page is stored locally
        if (count >= 20) {
            // With 40 stored comments this calls loadComments(listOf(comment), 40, 20). With 7
            // stored, nothing loads.
            viewModel.commentsInteractor.loadComments(listOf(comment), count, 20)
        }
    }
}
