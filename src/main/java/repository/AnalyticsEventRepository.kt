package repository

import app.core.AnalyticsTracker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Analytics events recorded by the screens, kept in order until they are sent; [trackAnalyticsEvents]
 * hands them to the [tracker] (none given: nothing is sent).
 */
open class AnalyticsEventRepository(private val tracker: AnalyticsTracker? = null) {
    val pendingEvents: MutableList<String> = CopyOnWriteArrayList()

    fun trackEvent(name: String) {
        pendingEvents += name
    }

    private var sent = 0

    fun trackAnalyticsEvents() {
        val events = pendingEvents.toList()
        events.forEach { tracker?.trackEvent(it, null) }
        sent = events.size
    }

    /** Drops the events sent by [trackAnalyticsEvents]; ones recorded since stay. */
    fun clearAnalyticsEvents() {
        repeat(minOf(sent, pendingEvents.size)) { pendingEvents.removeAt(0) }
        sent = 0
    }

    // --- SCR2
    /** Reports the time a screen was shown, from [startTime] to [endTime] (ms). */
    suspend fun trackViewSpentTime(startTime: Long, endTime: Long) {
        tracker?.track("view_spent_time", org.json.JSONObject().put("start", startTime).put("end", endTime))
    }

    // --- S6-NEWS
    /** Reports the time spent in a community, from [startTime] to [endTime] (ms). */
    suspend fun trackCommunityDuration(startTime: Long, endTime: Long) {
        tracker?.track("community_duration", org.json.JSONObject().put("start", startTime).put("end", endTime))
    }
}
