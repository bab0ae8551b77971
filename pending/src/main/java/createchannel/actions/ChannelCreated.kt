package createchannel.actions

import app.timeline.tracking.Channel

/**
 * State carrying the channel built from a successful create response.
 */
data class ChannelCreated(val channel: Channel) : CreateChannelState()
