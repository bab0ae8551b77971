package ui

import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A paged list adapter that belongs to [lifecycleOwner]'s screen; subclasses may take the lists themselves. */
abstract class LifecyclePagedListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    val lifecycleOwner: LifecycleOwner,
) : PagedListAdapter<T, VH>(diffCallback)
