/*
 * Reacts to three LiveData streams by mode: search results (1), the selected contacts (2), and the
 * sync flag for the loading indicator (any other mode). Mode 2 refreshes both adapters, scrolls to
 * newly added selections and switches between the selected list and its hint.
 */
package channelcreate

import android.view.View
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import app.contacts.ItemModel
import app.timeline.tracking.FileAttachment
import androidx.core.view.doOnLayout as afterLayout

class SelectionObserver(private val owner: ChannelCreateFragment, private val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            1 -> {
                @Suppress("UNCHECKED_CAST") val pageList = value as PagedList<FileAttachment>?
                owner.pagedListUIState = owner.searchViewModel.searchResults.toUIPagedListState()
                // Only non-empty results are submitted, so an empty result leaves the previous
                // list in the adapter while the rendered state decides what is visible.
                if (pageList != null && pageList.size > 0) {
                    owner.contactsAdapter().submitList(pageList)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST") val pagedList = value as PagedList<ItemModel>?
                owner.contactsAdapter().refresh()
                owner.selectedAdapter().refresh()
                if (pagedList != null) {
                    // Scroll to the first newly added contact when the selection grew.
                    val position = owner.selectedAdapter().currentList?.let { oldPagedList ->
                        val diff =
                                pagedList.size - oldPagedList.size
                        // The scroll target is the first index past the old list: old size 3 and
                        // new size 5 give diff 2 and position 3. A shrink, no change or no
                        // previous list gives -1, meaning no scroll.
                        if (diff > 0) {
                            oldPagedList.size
                        } else {
                            -1
                        }
                    } ?: -1
                    owner.selectedAdapter().submitList(pagedList)
                    if(position != -1) {
                        val recyclerView = owner.binding.selectedContactsRecyclerView
                        // The scroll waits for layout, so it runs after the newly submitted items
                        // are laid out.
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
                        owner.updateEmptyState(pagedList)
                    }
                }
            }
            else -> {
                // The sync flag arrives as a Boolean; a null value would throw here.
                val isVisible = value as Boolean
                owner.loadingIndicator.isVisible = isVisible
            }
        }
    }
}
