package pagedlist

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.base.BaseActivity
import app.contacts.PagedListState

/**
 * A screen around one list: [showPagedListState] hears LOADING until the [adapter] first reports
 * its items, then EMPTY or FILLED with each change of them.
 */
abstract class PagedListActivity<VM : ViewModel, B : ViewBinding, A : RecyclerView.Adapter<*>>(layoutId: Int) : BaseActivity(layoutId) {
    abstract val viewModel: VM
    abstract val adapter: A

    abstract fun showPagedListState(pagedListState: PagedListState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPagedListState(PagedListState.LOADING)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = show()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = show()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = show()
            private fun show() = showPagedListState(if (adapter.itemCount == 0) PagedListState.EMPTY else PagedListState.FILLED)
        })
    }
}
