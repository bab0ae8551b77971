package channel

/** What the channel details screen is doing; NONE while it only shows the channel, ARCHIVED once it is archived. */
enum class ChannelDetailsState { NONE, ARCHIVED }
