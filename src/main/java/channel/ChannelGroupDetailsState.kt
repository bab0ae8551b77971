package channel

/** What the group details screen is doing; NONE once no group update runs. */
enum class ChannelGroupDetailsState { NONE }
