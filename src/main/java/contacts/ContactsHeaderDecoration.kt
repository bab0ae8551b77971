/*
 * Draws a sticky letter header over the contact list. The HeaderItemDecoration base asks
 * isHeaderStart where a new letter group begins and calls updateHeader to set the shared header
 * view's letter. Both read the adapter's current paged list by adapter position.
 */
package contacts

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.list.HeaderItemDecoration
import app.timeline.tracking.FileAttachment

class ContactsHeaderDecoration(
        context: Context,
        val contactsAdapter: BaseContactAdapter
) : HeaderItemDecoration() {

    val headerView = ContactHeaderView(context)

    override fun updateHeader(child: View, parent: RecyclerView) {
        // A negative position means the view is not bound to an adapter position, for example
        // during removal, so the header keeps its last letter.
        val childAdapterPosition = HeaderItemDecoration.childAdapterPosition(child)

        if (childAdapterPosition < 0)
            return

        val item = contactsAdapter.currentList?.get(childAdapterPosition) as FileAttachment?
        val name = item?.contact?.displayName ?: ""
        // The first character is shown uppercased; an item or name that is missing shows an empty
        // header.
        val firstLetter = if (name.isEmpty()) "" else name.first().uppercaseChar().toString()
        headerView.setText(firstLetter)
    }

    override fun getHeaderView(): View {
        return headerView
    }

    override fun isHeaderStart(child: View, parent: RecyclerView): Boolean {
        val currentPosition = HeaderItemDecoration.childAdapterPosition(child)

        if (currentPosition < 0)
            return false

        // The first row always starts a group.
        if (currentPosition == 0)
            return true

        val previousItem = contactsAdapter.currentList?.get(currentPosition - 1) as FileAttachment?
        val currentItem = contactsAdapter.currentList?.get(currentPosition) as FileAttachment?

        if (previousItem == null || currentItem == null)
            // Placeholders that are not loaded yet never start a group.
            return false

        if (previousItem.contact.displayName.isNullOrEmpty() && currentItem.contact.displayName.isNullOrEmpty())
            return false

        if (previousItem.contact.displayName.isNullOrEmpty())
            return true

        // A new group starts when the previous name does not begin with the current name's first
        // letter, ignoring case. "anna" then "Ben" starts a group; "anna" then "Alex" does not. An
        // empty current name tests against "", which every name starts with, so it never starts a
        // group.
        return !previousItem.contact.displayName!!.startsWith(currentItem.contact.displayName?.firstOrNull()?.toString() ?: "", true)
    }
}
