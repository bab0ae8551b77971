package observers

import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.views.RecyclerViewSupportingEmptyState

/** Kind 2: each change of the adapter's items sets [list]'s state again (its items or its empty view). */
class EmptyStateObserver(private val list: RecyclerViewSupportingEmptyState, private val kind: Int) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = list.refreshStateView()
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = list.refreshStateView()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = list.refreshStateView()
}
