package paging

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.paging.UIPagedListState
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The state of the paged list [pagedList] shown by [adapter] in [list], read when asked; the
 * sources are lambdas so nothing is read while the owner is built.
 */
class PagedListStateDelegate(
    private val list: () -> RecyclerView,
    private val adapter: () -> RecyclerView.Adapter<*>,
    private val pagedList: () -> LiveData<out PagedList<*>>,
) : ReadOnlyProperty<Any?, UIPagedListState> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): UIPagedListState = when {
        pagedList().value == null -> UIPagedListState.LOADING
        list().adapter !== adapter() || adapter().itemCount == 0 -> UIPagedListState.EMPTY
        else -> UIPagedListState.LOADED
    }
}
