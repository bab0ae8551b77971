package ed

import com.quaranix.messenger.android.io.persistence.data.SearchFilter

/** Told when the user removes an applied filter chip. */
interface FilterRemovalListener {
    fun onFilterRemoved(searchFilter: SearchFilter)
}
