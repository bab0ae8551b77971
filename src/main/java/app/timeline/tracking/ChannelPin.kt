package app.timeline.tracking

/** Pin state of one channel, one row of `channel_pin`. */
data class ChannelPin(
    @JvmField val channelId: String?,
    @JvmField val pinned: Long,
) {
    companion object {
        /** A channel that is not pinned. */
        @JvmField
        val DEFAULT = ChannelPin(null, 0L)
    }
}
