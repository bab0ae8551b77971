/*
 * Creation-finished state that carries the created channel; toString prints it as Done.
 */
package app.createchannel.groupname

import app.timeline.tracking.Channel2

data class DoneState(val channel: Channel2): CreateChannelState() {
    override fun toString(): String = "Done(channel=$channel)"
}
