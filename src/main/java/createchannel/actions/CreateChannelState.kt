package createchannel.actions

/** What the create-single-channel screen shows: idle, creating, or the created channel. */
sealed class CreateChannelState

/** The idle state: nothing is being created. */
object KudosCreateClick : CreateChannelState()
