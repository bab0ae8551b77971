package communities

import com.quaranix.messenger.android.io.persistence.data.Community

/** What a community's screen does for its header and menu actions. */
interface CommunityDetailsCallbacks {
    fun onCommunityClicked(community: Community)
    fun onCommunityAction(community: Community)
    fun onCommunityEdit(community: Community)
    fun onCommunityLeave(community: Community)
    fun onCommunityInvite(community: Community)
    fun onCommunityJoin(community: Community)
}
