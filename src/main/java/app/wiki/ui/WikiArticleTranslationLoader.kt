/*
 * Loads the widgets for the ViewModel's current wiki article in a language chosen from the stored
 * preference and the article's available translations. isLoading is raised before the request and
 * cleared when results arrive. Successful results replace widgetData, and errors go to the error
 * handler.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import ig.WidgetsResult as Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

suspend fun loadWikiArticleTranslations(
    viewModel: WikiArticleViewModel,
    appId: String,
    navigation: Boolean,
    pageSize: Int,
) {
    with(viewModel) {
        isLoading.value = true
        // No article loaded yet means no language to request
        val language = if (articleLiveData.value == null) {
            null
        } else {
            // Only the first article in the loaded data is used; a missing sender, app id or
            // translation list falls back to an empty value.
            val article = articleLiveData.value?.data?.firstOrNull()
            appsRepository
                .resolveLanguage(
                    article?.senderId ?: "",
                    article?.appId ?: "",
                    sharedPrefsStorage.getLanguage(),
                    article?.translations?.map { it.languageKey } ?: emptyList(),
                    false
                )
        }
        // The request uses the ViewModel's wikiArticleId rather than an id from articleLiveData,
        // and upstream work runs on Dispatchers.IO while collection stays in the caller's context.
        widgetRepository.getWidgets(
            appId,
            communityId,
            communityData.value?.permissionToken,
            wikiArticleId,
            pageSize,
            "app-wiki",
            "wiki-article",
            language,
        ).flowOn(Dispatchers.IO).collect {
            // Cleared on every emission; if the flow completes without emitting, the flag stays
            // true.
            isLoading.value = false
            when (it) {
                is Resource.Success -> {
                    widgetData.value = it
                }

                is Resource.Error -> {
                    errorHandler.handle(it.error)
                }
            }
        }
    }
}
