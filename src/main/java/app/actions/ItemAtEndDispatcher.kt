/*
 * Acts as the paging boundary callback: when the last loaded item is reached, it launches a
 * coroutine that fetches more comments. kind decides both the prefetch class and the type receiver
 * is cast to, so a receiver of the wrong type for its kind throws ClassCastException.
 */
package app.actions

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import app.news.CommentListItem
import app.news.CommentParent
import app.news.PrefetchNewsComments
import kotlinx.coroutines.launch
import app.callbacks2.LifecycleHelper as BaseViewModel
import androidx.paging.PagedList

class ItemAtEndDispatcher(
    val receiver: BaseViewModel,
    val comment: CommentParent?,
    val itemId: String,
    val kind: Int
) : PagedList.BoundaryCallback<CommentListItem>() {

    override fun onItemAtEndLoaded(itemAtEnd: CommentListItem) {
        onItemAtEnd(itemAtEnd)
    }

    fun onItemAtEnd(itemAtEnd: CommentListItem) {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 run on the io dispatcher and both pass itemId as the id whose
                // stored comments are counted.
                val viewModel = receiver as SubCommentViewModel
                viewModel.launch(viewModel.dispatcher.io) { PrefetchCommentPageFromEnd(itemAtEnd, comment, viewModel, itemId).invoke() }
            }
            1 -> {
                val viewModel = receiver as SubCommentViewModel
                viewModel.launch(viewModel.dispatcher.io) { PrefetchCommentPage(itemAtEnd, comment, viewModel, itemId).invoke() }
            }
            else -> {
                // Any kind other than 0 or 1 expects a CommentsViewModel and launches without
                // naming a dispatcher.
                val commentsViewModel = receiver as CommentsViewModel
                commentsViewModel.launch {
                    PrefetchNewsComments(itemAtEnd, comment, commentsViewModel, itemId).invoke()
                }
            }
        }
    }
}
