package app.timeline.tracking

/** Channel placeholders for screens that have no channel yet. */
object ChannelFactory {
    /** A channel with an empty id and nothing else set. */
    @JvmStatic
    fun empty(): Channel2 = Channel2("", null, null, null, null, null, null, null, null)

    /** The placeholder a screen that leaves its channel puts in place (the empty channel). */
    @JvmStatic
    fun create(): Channel2 = empty()
}
