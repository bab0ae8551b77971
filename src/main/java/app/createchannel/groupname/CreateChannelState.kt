package app.createchannel.groupname

/** What the group name screen shows while a group channel is created; DoneState carries the channel. */
sealed class CreateChannelState
