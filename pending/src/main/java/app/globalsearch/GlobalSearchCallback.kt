/*
 * Dispatches global search UI updates, with the constructor's kind choosing what the single invoke
 * method expects: 0 a query string, 1 a sectioned result Resource, 2 a list for the grouped
 * adapter, 3 a chosen search type, and any other value a paged list. Each branch casts its
 * argument unchecked, so a value of the wrong type for the kind throws ClassCastException. Kinds 0
 * and 3 start searches through the fragment's view model. Kind 3 also creates a kind 4 instance
 * that feeds paged results into the filtered adapter. The remaining branches only update views and
 * adapters.
 */
package app.globalsearch

import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import app.data.Resource
import app.globalsearch.model.GlobalSearchEntityUiModel
import app.globalsearch.model.GlobalSearchSection
import app.search.GlobalSearchDataSourceFactory
import app.search.GlobalSearchRepositoryImpl
import app.ui.toastString
import app.util.visibilityOf
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch

class GlobalSearchCallback(
    private val fragment: GlobalSearchFragment,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * The parameter is named loadState, but it holds whatever the current kind's branch casts it
     * to.
     */
    override fun invoke(loadState: Any?) {
        when (kind) {
            0 -> {
                // A null or empty query starts nothing, so the views are left as they were.
                val query = loadState as String?
                if (!query.isNullOrEmpty()) {
                    with(fragment.viewModel) {
                        // The filter is reset to EVERYTHING before searching, so a new query
                        // covers all types. Launching in viewModelScope's context makes the stored
                        // job a child of that scope's Job, so it is cancelled when the view model
                        // is cleared.
                        filter.value = GlobalSearchEntityUiModel.SearchType.EVERYTHING
                        job = launch(viewModelScope.coroutineContext) { search(query) }
                    }
                }
            }

            1 -> {
                val loadState = loadState as Resource<List<GlobalSearchSection>>

                // The chip group is hidden for every result state, including loading and failure.
                fragment.setChipGroupVisible(false)

                if (loadState is Resource.LoadedState) {
                    fragment.binding.emptyView.isVisible = false
                    val data = loadState.data
                    // When no section carries an id, the result counts as suggestions only: the
                    // list is hidden and the suggestion texts are shown. For example, sections
                    // [null, null] take this path, while [null, "a"] takes the else path.
                    if (data.none { it.id != null }) {
                        fragment.binding.resultsList.visibility = visibilityOf(false)
                        // first throws NoSuchElementException if no section holds a Suggestion,
                        // and the map cast throws if a matching list mixes in other types. Either
                        // way the catch still calls showSuggestions, but with null.
                        try {
                            // The first section holding suggestions provides the suggestion texts
                            data.first { section ->
                                section.suggestions?.any { it is GlobalSearchEntityUiModel.Suggestion } == true
                            }
                                .suggestions
                                ?.map { (it as GlobalSearchEntityUiModel.Suggestion).text }
                                .let {
                                    fragment.showSuggestions(it, true)
                                }
                        } catch (e: Exception) {
                            fragment.showSuggestions(null, true)
                        }
                    } else {
                        // requireNoNulls throws IllegalArgumentException if any id is null, so
                        // this path needs every section to carry an id, not just one.
                        val uuids = data.map { it.id }.requireNoNulls()
                        // Each emission of searchResults is rendered against the section ids, kept
                        // in the loaded order.
                        fragment.viewModel.searchResults.observe(fragment.viewLifecycleOwner) {
                            fragment.showGroupedResults(it, uuids)
                        }
                        fragment.binding.resultsList.visibility = visibilityOf(true)
                        fragment.observeShowAll(true)
                    }
                } else if (loadState is Resource.Failure) {
                    // Failure shows a toast and the empty view and clears suggestions; Loading
                    // below also clears suggestions but hides the empty view.
                    fragment.toastString(fragment.getString(R.string.shared_unknown_error))
                    fragment.binding.emptyView.isVisible = true
                    fragment.showSuggestions(emptyList(), false)
                    fragment.observeShowAll(false)
                } else if (loadState is Resource.Loading) {
                    fragment.binding.emptyView.isVisible = false
                    fragment.showSuggestions(emptyList(), false)
                    fragment.observeShowAll(false)
                }
            }

            2 -> {
                // A null list leaves the adapter empty after the clear.
                loadState as List<*>?

                fragment.groupedResultAdapter.apply {
                    // Clearing, refilling and notifying run under the adapter's monitor, so other
                    // code synchronized on the same adapter never sees a half-filled list.
                    synchronized(this) {
                        items.clear()
                        loadState?.let { items.addAll(it) }
                        // No per-item diff is computed here, so every visible row is rebound.
                        notifyDataSetChanged()
                    }
                }
            }

            3 -> {
                loadState as GlobalSearchEntityUiModel.SearchType
                // A missing query becomes an empty string. EVERYTHING then skips the search, while
                // other types still build a paged source with the empty query.
                val query = fragment.viewModel.query.value as String? ?: ""
                // The decoration is removed first, so that switching between filtered types, which
                // add it again below, never stacks two copies.
                fragment.binding.resultsList.removeItemDecoration(fragment.itemDecoration)

                if (loadState == GlobalSearchEntityUiModel.SearchType.EVERYTHING) {
                    fragment.binding.resultsList.apply {
                        // Setting the adapter to null first detaches the old adapter before the
                        // new one is attached.
                        adapter = null
                        adapter = fragment.groupedResultAdapter
                    }
                    if (query.isNotEmpty()) {
                        with(fragment.viewModel) {
                            filter.value = GlobalSearchEntityUiModel.SearchType.EVERYTHING
                            job = launch(viewModelScope.coroutineContext) { search(query) }
                        }
                    }
                } else {
                    fragment.binding.resultsList.apply {
                        adapter = null
                        addItemDecoration(fragment.itemDecoration)
                        adapter = fragment.filteredResultsAdapter
                    }
                    // This cast ties the path to GlobalSearchRepositoryImpl; any other repository
                    // implementation throws ClassCastException here.
                    val repository = fragment.viewModel.globalSearchRepository as GlobalSearchRepositoryImpl
                    // Each type change builds a new paged source keyed by type and query, paged
                    // with the repository's config.
                    val pagedResults = GlobalSearchDataSourceFactory(repository, loadState, query)
                        .toLiveData(repository.pagedListConfig)
                    // Kind 4 matches no branch above, so it falls to the else branch and submits
                    // each paged list.
                    val pagedResultsCallback = GlobalSearchCallback(fragment, 4)
                    // Observing with viewLifecycleOwner stops delivery once the fragment's view is
                    // destroyed.
                    pagedResults.observe(fragment.viewLifecycleOwner) {
                        pagedResultsCallback(it)
                    }
                }
            }

            else -> {
                // Every kind other than 0 to 3 ends here. The empty view is hidden on each
                // submitted list, even an empty one.
                loadState as PagedList<GlobalSearchEntityUiModel>
                fragment.filteredResultsAdapter.run {
                    submitList(loadState)
                    fragment.binding.emptyView.isVisible = false
                }
            }
        }
    }
}
