package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import kotlinx.coroutines.withContext

/**
 * The end of the stored comments of [itemId] ([comment]) is shown: once a full page (20) is
 * stored, the next page is loaded from the server after the stored ones.
 */
class PrefetchNewsComments(
    val item: CommentListItem,
    val comment: CommentParent?,
    val viewModel: CommentsViewModel,
    val itemId: String,
) {
    suspend operator fun invoke() {
        val targetType = comment?.targetType ?: return
        try {
            val count = withContext(viewModel.dispatcher.io) { viewModel.commentDaoWrapper.countComments(itemId, targetType) }
            if (count >= 20) viewModel.commentsInteractor.loadComments(listOf(itemId), count, 20)
        } catch (e: Exception) {
            viewModel.errorHandler.handle(e)
        }
    }
}
