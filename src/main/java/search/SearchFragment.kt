package search

import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter

/** A search screen; DispatchLambda 9 shows each list of results or the no-result state. */
abstract class SearchFragment : Fragment() {
    abstract val adapter: Lazy<PagedListAdapter<Any, *>>
}
