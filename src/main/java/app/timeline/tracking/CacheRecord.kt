package app.timeline.tracking

/** The unsent text of one channel, one row of `channel_draft`. */
data class CacheRecord(
    @JvmField val channelId: String?,
    @JvmField val draft: String?,
)
