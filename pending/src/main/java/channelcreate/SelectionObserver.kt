package channelcreate

import android.view.View
import androidx.lifecycle.Observer
import data.toUIPagedListState
import extensions.afterLayout
import state.UiState

/**
 * Mode 0 renders UI state, 1 handles search results, 2 the selection list, and any other mode
 * reads the value as the Boolean loading flag.
 */
class SelectionObserver(private val owner: ChannelCreateFragment, private val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> owner.renderState.value.render(value as UiState)
            1 -> {
                val pageList = value as z8.m4_2?
                owner.pagedListUIState = owner.searchViewModel.searchResults.toUIPagedListState()
                // Results are submitted only when M.f() is positive; otherwise the adapter keeps
                // its current list.
                if (pageList != null && pageList.M.f() > 0) {
                    owner.contactsAdapter().submitList(pageList)
                }
            }
            2 -> {
                val pagedList = value as z8.m4_2?
                owner.contactsAdapter().refresh()
                owner.selectedAdapter().refresh()
                if (pagedList != null) {
                    // Scroll to the first newly added contact when the selection grew.
                    val position = owner.selectedAdapter().currentList?.let { oldPagedList ->
                        val diff =
                                pagedList.M.f() - oldPagedList.M.f()
                        if (diff > 0) {
                            oldPagedList.M.f()
                        } else {
                            -1
                        }
                    } ?: -1
                    owner.selectedAdapter().submitList(pagedList)
                    if(position != -1) {
                        val recyclerView = owner.binding.selectedContactsRecyclerView
                        // Waits for layout so the new row exists before scrolling.
                        recyclerView.afterLayout {
                            recyclerView.smoothScrollToPosition(position)
                        }
                    }
                    with(owner.binding) {
                        if (!pagedList.isEmpty()) {
                            selectedContactsRecyclerView.visibility = View.VISIBLE
                            noSelectionHint.visibility = View.GONE
                        } else {
                            selectedContactsRecyclerView.visibility = View.GONE
                            noSelectionHint.visibility = View.VISIBLE
                        }
                        // Also toggles the create button on the same list.
                        owner.updateEmptyState(pagedList)
                    }
                }
            }
            else -> {
                val isVisible = value as Boolean
                owner.loadingIndicator.isVisible = isVisible
            }
        }
    }
}
