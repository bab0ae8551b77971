package app.channellist

import androidx.appcompat.widget.SearchView
import app.contacts2.ContactsFragment

/** The contacts search field (kind 1): each change of the text searches the contacts again. */
class SearchQueryListener(private val fragment: ContactsFragment, private val kind: Int) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.viewModel.search(newText.orEmpty())
        return true
    }
}
