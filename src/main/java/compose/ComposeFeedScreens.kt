package compose

import org.joda.time.DateTime

/** Date helpers the feed and chat rows share. */
object ComposeFeedScreens {
    /** True when both instants fall on the same calendar day. */
    @JvmStatic
    fun isSameDay(first: DateTime, second: DateTime): Boolean = first.toLocalDate() == second.toLocalDate()
}
