package model

/** A filter on the channel list; [enabled] null when not chosen. [empty] filters nothing. */
data class ChannelFilter(val enabled: Boolean? = null) {
    companion object {
        @JvmStatic
        fun empty(): ChannelFilter = ChannelFilter()
    }
}
