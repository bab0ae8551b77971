package app.timeline.tracking

/** Channel placeholders for screens that have no channel yet. */
object ChannelFactory {
    /** A channel with an empty id and nothing else set. */
    @JvmStatic
    fun empty(): Channel2 = Channel2("", null, null, null, null, null, null, null, null)
}
