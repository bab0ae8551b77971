/*
 * Produces the lazily created values of ManageGroupChannelContactsFragment, one for each arity
 * code. Codes 0 and 1 give the channel id and group name, 2 a horizontal layout manager, 3 the
 * selected-members adapter and 4 the selectable-contacts adapter. The fragment wraps each instance
 * in lazy, so it runs once, on first read, and needs the fragment attached.
 */
package groupchannel

import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import channelcreate.SelectableContactsAdapter
import channelcreate.SelectedContactsAdapter

// arity selects which lazily created value of the fragment is produced
class FragmentArgumentProvider(
    private val receiver0: ManageGroupChannelContactsFragment,
    private val arity: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (arity) {
        // If the extras or the key are missing, the result is "", never null.
        0 -> receiver0.requireActivity().intent.extras?.getString("channelId") ?: ""
        1 -> receiver0.requireActivity().intent.extras?.getString("groupName") ?: ""
        2 -> SmootherScrollingLinearLayoutManager(receiver0.requireContext(), LinearLayoutManager.HORIZONTAL)
        // viewLifecycleOwner throws until the fragment's view exists, so the adapters must not be
        // read before onCreateView.
        3 -> SelectedContactsAdapter(receiver0.viewLifecycleOwner, receiver0, receiver0.imageLoader)
        else -> SelectableContactsAdapter(receiver0.getContactsViewModel().selectedContactsState, receiver0, receiver0.viewLifecycleOwner, receiver0.imageLoader)
    }
}
