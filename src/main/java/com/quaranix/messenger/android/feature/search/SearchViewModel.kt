package com.quaranix.messenger.android.feature.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import com.quaranix.winside.engage.android.R
import app.repository.FeedRepository as ChatRepository
import app.navigation.Navigator
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import translations.TranslationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import errors.ErrorHandler
import base.BaseViewModel
import kotlinx.coroutines.launch
import app.core.debounce
import androidx.paging.PagedList
import app.callbacks2.CallbackDispatcher

class SearchViewModel(
        private val coroutineCtx: CoroutineContext,
        val searchRepository: ChatRepository,
        val errorHandler: ErrorHandler,
        translationsRepository: TranslationsRepository,
        savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /**
     * Falls back to PAGE when the saved state holds no "searchDomain".
     */
    val searchDomain = savedStateHandle.get<SearchDomain>("searchDomain") ?: SearchDomain.PAGE

    /**
     * This holds the current search term.
     */
    val searchTerm = MutableLiveData<String>().apply { value = "" }

    val selectedFilters = MutableLiveData<List<SearchFilter>>()
    val filtersLiveData = MutableLiveData<MutableList<SearchFilter>>().apply { value = arrayListOf() }

    init {
        // Queues a second empty term for the main thread after construction.
        searchTerm.postValue("")
    }

    /**
     * Each term from debounce(300L) is re-emitted by a liveData block running in coroutineCtx plus
     * job.
     */
    val debouncedTerm: LiveData<String> = searchTerm.debounce(300L).switchMap {
        liveData(coroutineContext) {
            emit(it)
        }
    }

    val noPermissionMessage = string(R.string.shared_no_permission_subtitle)

    /**
     * Returns null when the filter list is unset or empty. Example: [ALL] gives an empty list, [X]
     * gives [X], and [ALL, X] gives both ids, ALL included.
     */
    fun getFilterIds(): List<String>? {
        if (filtersLiveData.value == null) return null

        // A single filter other than "ALL" is sent on its own; "ALL" alone means no filter ids
        return when (filtersLiveData.value?.size) {
            0 -> null
            1 -> filtersLiveData.value?.filter { it.id != "ALL" }?.map { it.id }
            else -> filtersLiveData.value?.map { it.id }
        }
    }

    /** The term last searched on the server. */
    private val searchedTerm = MutableLiveData<String>()

    /** The results of the last server search, paged as the list scrolls (the search kind of CallbackDispatcher), and those of them that match the term as typed. */
    @Suppress("UNCHECKED_CAST")
    val globalResults: LiveData<PagedList<SearchResultResponse>> = searchedTerm.switchMap { CallbackDispatcher(this, 29)(it) as LiveData<PagedList<SearchResultResponse>> }
    val localResults = MutableLiveData<List<SearchResultResponse>>()

    /** The categories of [searchDomain]; those applied on the filter screen come back selected. */
    suspend fun fetchFilters() {
        try {
            val applied = filtersLiveData.value.orEmpty().map { it.id }
            selectedFilters.postValue(searchRepository.fetchFilters(SearchFilterTypes.valueOf(searchDomain.name))
                .onEach { it.selected = it.id in applied })
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }

    fun searchGlobally(term: String, navigator: Navigator) {
        searchedTerm.value = term
    }

    fun searchLocally(term: String, navigator: Navigator) {
        localResults.value = globalResults.value.orEmpty().filter { it.displayName.orEmpty().contains(term, ignoreCase = true) }
    }

    /** The search domain the paged results come from. */
    val currentSearchDomain: SearchDomain get() = searchDomain

    /** The ids of the filters applied, as the server takes them. */
    fun activeFilters(): List<String>? = getFilterIds()
}
