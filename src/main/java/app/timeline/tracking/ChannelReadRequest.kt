package app.timeline.tracking

/** Marks channel [channelId] read up to [readUntil] (a message time); [EMPTY] stands for a failed mark. */
data class ChannelReadRequest(val channelId: String, val readUntil: Long) {
    companion object {
        val EMPTY = ChannelReadRequest("", 0L)
    }
}
