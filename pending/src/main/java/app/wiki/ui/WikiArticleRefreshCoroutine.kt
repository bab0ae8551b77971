/*
 * Reloads one widget in the detail fragment's feed: a fetch coroutine and a live-data observer
 * built from the fragment's view model go to the widget repository, and its result replaces the
 * adapter item at position.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel

internal class WikiArticleRefreshCoroutine(
    private val owner: WikiDetailFragment,
    private val query: String,
    private val language: String,
    private val forceRefresh: Boolean,
    private val position: Int,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        val model: WikiArticleViewModel = owner.getViewModel()
        val listener = WikiArticleFetchCoroutine(model, query, language, forceRefresh)

        val observer = ArticleLiveDataObserver(model)

        val widget = model.widgetRepository.loadWidget(query, listener, observer)
        val adapter = owner.feedAdapter.value
        adapter.updateItem(widget, position)

        // Runs only after the item is replaced; if loading the widget throws, onDone is never
        // called.
        onDone()
    }
}
