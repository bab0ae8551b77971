/*
 * Loads global search translations for a query by running a TranslationsFlow over the view model's
 * repository on the IO dispatcher and collecting it with a TranslationCollector; the repository
 * must be a GlobalSearchRepositoryImpl or the cast throws.
 */
package app.globalsearch

import collectors.TranslationCollector
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import repositoryimpl.GlobalSearchRepositoryImpl
import repositoryimpl.TranslationsFlow

suspend fun GlobalSearchViewModel.loadTranslations(query: String?) {
    val repository = globalSearchRepository as GlobalSearchRepositoryImpl
    flow(TranslationsFlow(repository, query, null))
        .flowOn(Dispatchers.IO)
        .collect(TranslationCollector(this, 11))
}
