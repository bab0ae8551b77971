package app.channel

import android.view.MenuItem
import app.contacts2.ContactsFragment

/** The contacts search action (kind 2): closing it shows all contacts again. */
class SearchExpandListener(private val fragment: ContactsFragment, private val kind: Int) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        fragment.viewModel.search("")
        return true
    }
}
