package ed

import com.quaranix.messenger.android.io.persistence.data.Page

/** Told when the user picks a page. */
interface PageActionListeners {
    fun onPageClick(pageItem: Page)
}
