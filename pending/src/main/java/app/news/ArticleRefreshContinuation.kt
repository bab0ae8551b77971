/*
 * Passes an article refresh to the view model's widget repository, forwarding the ids and personal
 * flag unchanged.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel

suspend fun refreshArticle(blogArticleDetailsViewModel: BlogArticleDetailsViewModel, appId: String, articleId: String, isPersonal: Boolean) {
    blogArticleDetailsViewModel.widgetRepository.fetchArticle(appId, articleId, isPersonal)
}
