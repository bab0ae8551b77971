/*
 * Applies the contact list's render states by mode: 0 loading, 1 empty, and any other value
 * filled.
 */
package channelcreate

import android.view.View

class ShowStateAction(private val receiver: ChannelCreateFragment, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // loading state
            0 -> {
                with(receiver) {
                    binding.emptyView.visibility = View.GONE
                    // INVISIBLE, not GONE, keeps the list's space in the layout while the other
                    // views stay hidden.
                    binding.contactsRecyclerView.visibility = View.INVISIBLE
                }
            }
            // empty state
            1 -> {
                with(receiver) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.contactsRecyclerView.visibility = View.INVISIBLE
                }
            }
            // filled state
            else -> {
                with(receiver) {
                    binding.emptyView.visibility = View.GONE
                    binding.contactsRecyclerView.visibility = View.VISIBLE
                }
            }
        }
    }
}
