/*
 * Subscribes to the comment flow for the article's id and discards every emission, suspending
 * while the flow keeps emitting.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import kotlinx.coroutines.flow.collectLatest

suspend fun collectComments(commentsViewModel: CommentsViewModel, article: CommentResponse) {
    commentsViewModel.commentsInteractor.observeComment(article.id)
        .collectLatest { }
}
