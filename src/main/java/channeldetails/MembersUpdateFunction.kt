/*
 * Wraps a group channel members update as a function of one ignored argument, so it can stand as a
 * step of an Rx chain that returns the repository's update call.
 */
package channeldetails

import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.feature.channel.details.group.ManageGroupChannelContactsListViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import io.reactivex.rxjava3.core.Single

/** Sends the group channel's picked [members] to the server ([mode] 2). */
class MembersUpdateFunction(
    private val viewModel: ManageGroupChannelContactsListViewModel,
    private val channelId: String,
    private val groupName: String,
    private val members: List<CommunityFile>,
    private val mode: Int,
) : (Any?) -> Single<ChannelResponse> {
    /**
     * The argument is never read. Each call returns a new Single that sends this instance's
     * channel id, name and members only when it is subscribed.
     */
    override fun invoke(p1: Any?): Single<ChannelResponse> = viewModel.channelsRepository.updateMembers(channelId, groupName, members)
}
