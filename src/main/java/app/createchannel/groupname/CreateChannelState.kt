package app.createchannel.groupname

/** What the group name screen shows while a group channel is created; DoneState carries the channel. */
sealed class CreateChannelState

/** The states of the group name screen that carry nothing: nothing running, and the group being made. */
object CreateChannelStateObject {
    object Idle : CreateChannelState()
    object Loading : CreateChannelState()
}
