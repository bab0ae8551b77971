/*
 * Keeps a RecyclerView and an optional empty view in step: an observer on the current adapter
 * re-runs update on changes, inserts and removals, while setAdapter and setEmptyView run it at
 * once.
 */
package com.quaranix.messenger.android.ui.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list that shows its empty view in its place while its adapter has no items. */
class EmptyStateRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private var emptyView: View? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    fun setEmptyView(view: View?) {
        emptyView = view
        update()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Moves the observer off the old adapter so that only the current one drives update.
        getAdapter()?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        update()
    }

    private fun update() {
        val empty = (adapter?.itemCount ?: 0) == 0
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        // Without an empty view the list stays visible even when empty; with one, zero items shows
        // only the empty view.
        visibility = if (empty && emptyView != null) View.GONE else View.VISIBLE
    }
}
