/*
 * Collects the comments flow for one article id with an empty block, suspending until the flow
 * completes or the coroutine is cancelled.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import kotlinx.coroutines.flow.collectLatest

class CommentsCollectCoroutine(
    private val viewModel: CommentsViewModel,
    private val articleId: String
) {

    suspend operator fun invoke() {
        viewModel.commentsInteractor.fetchComments(articleId)
            .collectLatest { }
    }
}
