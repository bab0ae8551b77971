/*
 * Channel-creation state that carries the channel built from the server response.
 */
package createchannel.actions

import entity.Channel

data class ChannelCreated(val channel: Channel) : CreateChannelState()
