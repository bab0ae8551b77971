/*
 * Channel-creation state that holds the contact a single channel is being created with.
 */
package createchannel.actions

import app.timeline.tracking.CommunityFile

data class CreatingSingleChannel(val contact: CommunityFile) : CreateChannelState()
