package repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.contacts.PagedListState

/** No list yet (or paging's empty placeholder before its first load) is LOADING, an empty one EMPTY, any other FILLED. */
fun LiveData<out PagedList<*>>.toPagedListState(): PagedListState {
    val list = value
    return when {
        list == null || list is androidx.paging.InitialPagedList<*, *> -> PagedListState.LOADING
        list.isEmpty() -> PagedListState.EMPTY
        else -> PagedListState.FILLED
    }
}
