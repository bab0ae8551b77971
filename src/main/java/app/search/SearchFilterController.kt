package app.search

import com.quaranix.messenger.android.io.persistence.data.SearchFilter

/** A screen that drops a filter from the applied ones. */
interface SearchFilterController {
    fun onFilterRemoved(searchFilter: SearchFilter)
}
