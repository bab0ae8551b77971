package yf

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/** What a feed's list holds: nothing loaded yet, loaded and empty, or items. */
enum class HeaderState { LOADING, EMPTY, ITEMS }

/** The state of the feed whose pages [items] holds. */
fun headerState(items: LiveData<out PagedList<*>>): HeaderState {
    val list = items.value ?: return HeaderState.LOADING
    return if (list.isEmpty()) HeaderState.EMPTY else HeaderState.ITEMS
}
