package pagedlist

import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter

/** A screen showing one paged list (CallbackDispatcher 20 submits its pages). */
abstract class PagedListFragment : Fragment() {
    abstract val adapter: PagedListAdapter<Any, *>?
}
