package app.timeline

/**
 * How a feed behaves: whether the user may post in it ([canCreate]) and how it learns of new items
 * (live over the socket, or by polling).
 */
class TimelineSettings(private val canCreate: Boolean, private val liveUpdate: Boolean, private val polling: Boolean) {
    val config: TimelineSettings get() = this

    fun canCreatePosts(): Boolean = canCreate
    fun isLiveUpdateEnabled(): Boolean = liveUpdate
    fun isPollingEnabled(): Boolean = polling
}
