/*
 * Supplies one object for the group name screen, chosen by kind: a selected contacts adapter, the
 * group name passed in the intent, or a scrolling layout manager.
 */
package app.createchannel.groupname

import channelcreate.SelectedContactsAdapter
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager

class GroupNameProvider(
    private val activity: GroupNameActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> SelectedContactsAdapter(activity, null, activity.imageLoader)

            // A missing extra yields an empty name.
            1 -> activity.intent.getStringExtra("groupName") ?: ""

            else -> SmootherScrollingLinearLayoutManager(activity, 0)
        }
    }
}
