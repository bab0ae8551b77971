package recycler

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Hands each page list of [pages] to the paged adapter of [list] while [owner] is started. */
class PagedListObserver(owner: LifecycleOwner, pages: LiveData<PagedList<*>>, list: RecyclerView) {
    init {
        val lifecycleOwner = (owner as? androidx.fragment.app.Fragment)?.viewLifecycleOwner ?: owner
        pages.observe(lifecycleOwner) { paged ->
            @Suppress("UNCHECKED_CAST")
            (list.adapter as? PagedListAdapter<Any, *>)?.submitList(paged as PagedList<Any>?)
        }
    }
}
