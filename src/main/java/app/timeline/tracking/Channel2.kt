package app.timeline.tracking

import com.quaranix.messenger.android.io.persistence.data.ChannelType

/** A chat channel, one row of `channel`; `message` is the id of its last message. */
data class Channel2(
    @JvmField val id: String,
    @JvmField val type: ChannelType?,
    @JvmField val name: String?,
    @JvmField val updated: Long?,
    @JvmField val updatedId: Long?,
    @JvmField val message: String?,
    @JvmField val admins: List<String>?,
    @JvmField val deleted: Boolean?,
    @JvmField val muted: Boolean?,
) {
    /** Whether the user hid the channel from the list. */
    @JvmField var hidden: Boolean? = null

    /** The ids of the channel's current members, as its observation reads them; null when not read. */
    @JvmField var memberIds: List<String>? = null

    /** Whether the channel was deleted. */
    val isDeleted: Boolean? get() = deleted

    /** Whether messages can no longer be written to it: a deleted channel can only be read. */
    val isReadOnly: Boolean? get() = deleted

    companion object {
        /** The placeholder with an empty id, as [ChannelFactory.empty]. */
        fun empty(): Channel2 = ChannelFactory.empty()
    }
}
