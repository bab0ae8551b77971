/*
 * Builds the contacts fragment's collaborators on demand, one kind per action code: the two
 * adapters, a provider factory, two layout managers that differ only in their last argument, and,
 * for any other code, a header decoration. The decoration reads the owner's contacts adapter, so
 * that adapter is created when the decoration is built.
 */
package app.contacts2

import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import contacts.ContactsAdapter
import contacts.ContactsHeaderDecoration
import providers.ProviderFactory

class ProviderLambda(
    private val owner: ContactsFragment,
    private val action: Int,
): () -> Any? {
    override fun invoke(): Any? {
        return when(action) {
            0 -> ContactsAdapter(owner.requireActivity(), owner, owner.imageLoader)
            1 -> NewColleaguesAdapter(owner.imageLoader, owner)
            // The factory's tracking callback sends events back into ContactsHomeLambda with code
            // 3, which lands in its tracking branch.
            2 -> ProviderFactory(TrackingCallback(ContactsHomeLambda(owner, 3)))
            3 -> SmootherScrollingLinearLayoutManager(
                owner.requireActivity(), 0, false, false, 30
            )
            4 -> SmootherScrollingLinearLayoutManager(
                owner.requireActivity(),
                0,
                false,
                false,
                28
            )
            else -> ContactsHeaderDecoration(
                owner.requireContext(),
                owner.contactsAdapter.value

            )
        }
    }
}
