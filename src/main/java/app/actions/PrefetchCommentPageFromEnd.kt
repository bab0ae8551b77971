package app.actions

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.news.CommentListItem
import app.news.CommentParent

class PrefetchCommentPageFromEnd(
    val item: CommentListItem,
    val comment: CommentParent?,
    val viewModel: SubCommentViewModel,
    val itemId: String
) {
    suspend operator fun invoke() {
        val count = viewModel.commentDaoWrapper.countComments(itemId, TargetTypeEnum.COMMENT)
        // Load the next page only once a full page is stored locally
        if (count >= 20) {
            // With 20 stored comments this calls loadComments(listOf(itemId), 20, 20). With 19
            // stored, nothing loads.
            viewModel.commentsInteractor.loadComments(listOf(itemId), count, 20)
        }
    }
}
