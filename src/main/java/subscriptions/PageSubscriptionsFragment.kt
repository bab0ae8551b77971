package subscriptions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter

/** The subscribed pages' list; DispatchLambda 6 shows each loaded page of it. */
abstract class PageSubscriptionsFragment : Fragment() {
    abstract val adapter: Lazy<PageSubscriptionsAdapter>

    abstract fun viewModel(): PageSubscriptions

    interface PageSubscriptions {
        /** Where loading stands: 0 done, 1 loading, 2 loaded with pages (by ordinal). */
        val loadState: LiveData<out Enum<*>>
        val refreshing: MutableLiveData<Boolean>
    }
}

/** The rows of the subscribed pages. */
typealias PageSubscriptionsAdapter = PagedListAdapter<Any, *>
