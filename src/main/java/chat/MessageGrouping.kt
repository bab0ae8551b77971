package chat

import model.MessageItem

/** Consecutive messages of one author belong to one group while they are close in time. */
object MessageGrouping {
    /** The largest gap between two messages of one group. */
    const val GROUP_WINDOW_MS = 5 * 60 * 1000L

    /** True when [current] is more than [GROUP_WINDOW_MS] apart from [previous]. */
    fun isNewGroup(current: MessageItem, previous: MessageItem): Boolean =
        Math.abs(current.message.createdAt - previous.message.createdAt) > GROUP_WINDOW_MS
}
