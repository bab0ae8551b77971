/*
 * A channel with its contacts and an optional pin. EMPTY pairs an empty channel with no contacts
 * and no pin.
 */
package chat.channel

import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelFactory
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile

data class ChannelWithContactsModel(
    val channel: Channel2,
    val channelContacts: List<CommunityFile>,
    val channelPinned: ChannelPin?
) {

    companion object {

        val EMPTY = ChannelWithContactsModel(ChannelFactory.empty(), emptyList(), null)
    }
}
