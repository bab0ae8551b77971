package com.quaranix.messenger.android.feature.search

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import com.quaranix.winside.engage.android.R
import ig.ChatRepository
import ig.TranslationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ng.ErrorHandler
import rc.BaseViewModel
import app.core.debounce

class SearchViewModel @ViewModelInject constructor(
        private val coroutineCtx: CoroutineContext,
        private val searchRepository: ChatRepository,
        private val errorHandler: ErrorHandler,
        translationsRepository: TranslationsRepository,
        @Assisted savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)

    /**
     * Falls back to PAGE when the saved state holds no "searchDomain".
     */
    val searchDomain = savedStateHandle.get<SearchDomain>("searchDomain") ?: SearchDomain.PAGE

    /**
     * This holds the current search term.
     */
    private val searchTerm = MutableLiveData<String>().apply { value = "" }

    private val selectedFilters = MutableLiveData<List<SearchFilter>>()
    private val filtersLiveData = MutableLiveData<List<SearchFilter>>().apply { value = arrayListOf() }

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

}
