package com.quaranix.messenger.android.feature.home.channellist

/** The state of the channel list screen, as its view model publishes it. */
class ChannelListViewState
