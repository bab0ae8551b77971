package app.timeline.tracking

import channellist.ChannelListItemModel

/** One channel row of the channel list, as the list's filters (hidden or shown) read it. */
data class ApiResponseWrapper(val channel: ChannelListItemModel)
