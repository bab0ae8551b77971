/*
 * Suspending call that saves an article through the view model's widget repository, passing query,
 * language and category through unchanged.
 */
package app.wiki.ui

import articles.saveArticle
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel

internal class WikiArticleSaveCoroutine(
    private val model: WikiArticleViewModel,
    private val query: String,
    private val language: String,
    private val category: String
) {
    suspend operator fun invoke() {
        saveArticle(model.widgetRepository, query, language, category)
    }
}
