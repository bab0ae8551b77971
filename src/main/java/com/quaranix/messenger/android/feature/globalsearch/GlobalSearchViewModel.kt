package com.quaranix.messenger.android.feature.globalsearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import app.core.AnalyticsTracker
import app.globalsearch.GlobalSearchTranslationsUIModel
import base.BaseViewModel
import com.quaranix.winside.engage.android.R
import repositoryimpl.GlobalSearchRepositoryImpl
import searchmodel.SearchResultItem
import searchmodel.SearchType
import translations.TranslationsRepository

/** The global search screen: the typed query and the chosen type give the paged results. */
class GlobalSearchViewModel(
    val stringProvider: TranslationsRepository,
    val globalSearchRepository: GlobalSearchRepositoryImpl,
    val screenTracker: AnalyticsTracker,
) : BaseViewModel(stringProvider) {

    val query = MutableLiveData<String>()
    val selectedSearchType = MutableLiveData<SearchType?>()

    /** The screen's translated texts, sent again after each one arrives (each by a [app.globalsearch.TranslationFieldSetter]). */
    val searchJobHolder = MediatorLiveData<GlobalSearchTranslationsUIModel>()

    /** The type chips show once there is something to search for. */
    val chipGroupVisible: LiveData<Boolean> = query.map { !it.isNullOrBlank() }

    val title: String get() = stringProvider.getString(R.string.global_search_title)

    private val search = MediatorLiveData<Pair<String, SearchType?>>().apply {
        addSource(query) { value = it.orEmpty() to selectedSearchType.value }
        addSource(selectedSearchType) { value = query.value.orEmpty() to it }
    }

    /** Nothing is searched without a term (no list: the rows shown go); without a type every type is searched, in groups. */
    val searchResults: LiveData<PagedList<SearchResultItem>> = search.switchMap { (term, type) ->
        if (term.isBlank()) MutableLiveData<PagedList<SearchResultItem>>(null) else if (type == null) globalSearchRepository.searchEverything(term)
        else globalSearchRepository.search(type, term)
    }

    fun clearActionClicked() {
        query.value = ""
    }

    fun onSuggestionClicked(suggestion: String) {
        query.value = suggestion
    }

    /** The query the toolbar's search field submits. */
    @JvmField val searchQuery: MutableLiveData<String> = query

    /** The screen's translated texts, gathered by the screen ([searchJobHolder]). */
    val translationsLiveData: MediatorLiveData<GlobalSearchTranslationsUIModel> get() = searchJobHolder

    /** Other terms to try when a search finds nothing (none are offered yet). */
    val suggestions = MutableLiveData<List<String>>()

    /** The result the user tapped, which the screen opens (once: a recreated screen does not open it again). */
    val navigationEvent = app.core.SingleEventLiveData<app.globalsearch.model.GlobalSearchEntityUiModel>()

    companion object {
        /** One group's rows: its heading ([title], [total]) followed by its [items]. */
        fun buildResultList(title: Int, total: Int, items: List<Any?>, type: ud.SearchResultType): List<Any?> =
            listOf<Any?>(ud.SearchSection(title, total, type)) + items
    }
}
