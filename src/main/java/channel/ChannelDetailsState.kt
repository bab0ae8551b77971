package channel

/** What the channel details screen is doing; NONE while it only shows the channel, ARCHIVED once it is archived, LEFT once the user left or deleted it. */
enum class ChannelDetailsState { NONE, ARCHIVED, LEFT }
