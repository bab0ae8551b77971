/*
 * Marks the view model's current item as read, passing it as a one-element list; a null current
 * item is skipped.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel

class CommentReadMarkCoroutine(private val viewModel: CommentsViewModel) {

    suspend operator fun invoke() {
        with(viewModel) {
            itemsSource.value?.let { item ->
                commentableRepository.markAsRead(listOf(item))
            }
        }
    }
}
