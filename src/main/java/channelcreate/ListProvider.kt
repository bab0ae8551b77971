/*
 * Supplies the fragment's lazy values: mode 0 builds the contacts list's layout manager, and any
 * other mode builds the header decoration over contactsAdapter(). Because of requireContext, the
 * first access must happen while the fragment is attached.
 */
package channelcreate

import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import contacts.ContactsHeaderDecoration

class ListProvider(private val owner: ChannelCreateFragment, private val mode: Int) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> {
            SmootherScrollingLinearLayoutManager(owner.requireContext())
        }
        else -> {
            ContactsHeaderDecoration(owner.requireContext(), owner.contactsAdapter())
        }

    }
}
