/*
 * RecyclerView that switches visibility between itself, a progress bar and an empty view according
 * to stateView. Its data observer moves to each new adapter and is notified at once.
 * refreshStateView picks EMPTY_STATE for an adapter with zero items and NORMAL otherwise.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import observers.EmptyStateObserver
import widget.ContentState

class RecyclerViewSupportingEmptyState @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    private val dataObserver: EmptyStateObserver = EmptyStateObserver(this, 2)
    var emptyView: View? = null
    var progressBar: ProgressBar? = null
    /**
     * Starts as LOADING, but a Kotlin setter does not run for the initial value, so no
     * visibilities change until the first assignment. A null value leaves every visibility as it
     * is.
     */
    var stateView: ContentState? = ContentState.LOADING
        set(value) {
            field = value
            when (value) {
                ContentState.LOADING -> {
                    progressBar?.visibility = VISIBLE
                    visibility = GONE
                    emptyView?.visibility = GONE
                }
                ContentState.NORMAL -> {
                    progressBar?.visibility = GONE
                    visibility = VISIBLE
                    emptyView?.visibility = GONE
                }
                ContentState.EMPTY_STATE -> {
                    progressBar?.visibility = GONE
                    visibility = GONE
                    emptyView?.visibility = VISIBLE
                }
                else -> Unit
            }
        }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering from the previous adapter first keeps the observer from listening to two
        // adapters at once.
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)

        adapter?.registerAdapterDataObserver(dataObserver)?:Unit
        // Notifying right away makes the state reflect the new adapter's contents without waiting
        // for a data change.
        dataObserver?.onChanged()?:Unit
    }

    fun refreshStateView() {
        val currentAdapter = adapter
        // A null adapter counts as NORMAL, not empty; only an adapter with zero items gives
        // EMPTY_STATE.
        stateView =
                if (currentAdapter != null && currentAdapter.itemCount == 0) {
                    ContentState.EMPTY_STATE
                } else ContentState.NORMAL
    }
}
