package app.paging

import androidx.paging.PagedList
import app.news.CommentItemState
import app.news.CommentListItem
import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import kotlinx.coroutines.launch

/**
 * Loads the comments of [targetId] from the server as the stored list runs out: the first page
 * when nothing is stored, the next page once the end of a full stored page is shown. The kind is
 * the variant the caller asks for; every kind loads the same way.
 */
class CommentBoundaryCallback(
    private val model: CommentsViewModel,
    private val state: CommentItemState,
    private val targetId: String,
    private val kind: Int,
) : PagedList.BoundaryCallback<CommentListItem>() {

    override fun onZeroItemsLoaded() = load(0)

    override fun onItemAtEndLoaded(itemAtEnd: CommentListItem) {
        model.launch(model.dispatcher.io) {
            val count = model.commentDaoWrapper.countComments(targetId, state.targetType)
            // Fewer than a page stored: the server has no more.
            if (count >= PAGE_SIZE) load(count)
        }
    }

    private fun load(offset: Int) {
        if (targetId.isBlank()) return
        model.launch(model.dispatcher.io) {
            try {
                model.commentsInteractor.loadComments(listOf(targetId), offset, PAGE_SIZE)
            } catch (e: Exception) {
                model.errorHandler.handle(e)
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
