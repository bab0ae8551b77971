/*
 * Marks a single article, which may be null, as read through the ViewModel's commentable
 * repository.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

suspend fun markWikiArticleRead(
    viewModel: WikiArticleViewModel,
    article: WikiArticle?,
) {
    with(viewModel) {
        commentableRepository.markAsRead(listOf(article))
    }
}
