package com.quaranix.messenger.android.io.persistence.data

/** A chat channel with one partner or a group; stored in `channel.type` by constant name. */
enum class ChannelType {
    SINGLE,
    GROUP,
}
