/*
 * Observer whose kind picks what it watches: kind 0 turns channel creation states into loading
 * indicator changes and navigation to the new channel, and any other kind feeds a paged contact
 * list into the activity's contacts adapter.
 */
package app.createchannel.groupname

import androidx.lifecycle.Observer
import androidx.paging.PagedList
import app.timeline.tracking.ChannelFactory
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity

class GroupNameObserver(
    private val activity: GroupNameActivity,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (kind) {
            0 -> {
                // Null values are ignored.
                val state = p0 as CreateChannelState? ?: return
                when (state) {
                    is CreateChannelStateObject.Idle -> activity.loadingView().hide()

                    is CreateChannelStateObject.Loading -> activity.loadingView().show()

                    is DoneState -> {
                        activity.loadingView().hide()
                        val channel = state.channel
                        // An empty channel, as made by ChannelFactory.empty(), hides the loader
                        // without opening anything.
                        if (channel != ChannelFactory.empty()) activity.channelNavigator().open(channel, true)
                    }
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST") val contacts = p0 as PagedList<app.contacts.ItemModel>
                activity.contactsAdapter.submitList(contacts)
            }
        }
    }
}
