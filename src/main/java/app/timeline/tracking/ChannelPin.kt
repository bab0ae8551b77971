package app.timeline.tracking

/** Pin state of one channel, one row of `channel_pin`. */
data class ChannelPin(
    @JvmField val channelId: String?,
    @JvmField val pinned: Long,
) {
    /** The user's role the chat screen reads off the pin: pin rows hold none, so 0 (no admin role). */
    val role: Int get() = 0

    companion object {
        /** A channel that is not pinned. */
        @JvmField
        val DEFAULT = ChannelPin(null, 0L)
    }

    /** The pin as the list reads it: 1 when pinned (a stored pin holds the time it was pinned at), else 0. */
    val value: Long get() = if (pinned != 0L) 1L else 0L
}
