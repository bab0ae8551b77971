package channel

/** What the channel details screen is doing; NONE while it only shows the channel. */
enum class ChannelDetailsState { NONE }
