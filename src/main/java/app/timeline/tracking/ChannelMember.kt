package app.timeline.tracking

/**
 * One member of a channel, one row of `channel_contact`. The table's `active` and `deleted` columns
 * keep their defaults (an active, not deleted membership) when a member is written.
 */
data class ChannelMember(
    @JvmField val channelId: String,
    @JvmField val contactId: String,
    @JvmField val admin: Boolean,
    @JvmField val muted: Boolean,
    /** No longer active: the member left or was removed. */
    @JvmField val isArchived: Boolean = false,
)
