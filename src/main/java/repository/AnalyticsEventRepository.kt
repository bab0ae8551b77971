package repository

import app.core.AnalyticsTracker
import app.instrument.InstrumentUtils
import app.persistence.dao.AnalyticsContextDao
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import retrofit2.HttpException

/**
 * Analytics events: the named ones recorded by the screens, kept in order until they are handed to
 * the [tracker], and the events stored in `analytics_data` ([analyticsEventDao], as the feed stores
 * its reached items), uploaded to the server. A repository built without storage (the screens'
 * tests) stores and sends only the named ones.
 */
open class AnalyticsEventRepository(
    private val tracker: AnalyticsTracker? = null,
    private val dao: AnalyticsContextDao? = null,
    private val prefs: SharedPrefsStorage? = null,
    private val api: CoyoApiInterface? = null,
) {
    val pendingEvents: MutableList<String> = CopyOnWriteArrayList()

    /** The stored events. */
    val analyticsEventDao: AnalyticsContextDao get() = dao!!
    /** The settings, which hold the analytics session id. */
    val preferences: SharedPrefsStorage get() = prefs!!

    fun trackEvent(name: String) {
        pendingEvents += name
    }

    private var sent = 0

    /**
     * Hands the named events to the tracker, then uploads the stored events not sent yet and marks
     * them as sent. A refused upload throws and leaves them unsent.
     */
    suspend fun trackAnalyticsEvents() {
        val events = pendingEvents.toList()
        events.forEach { tracker?.trackEvent(it, null) }
        sent = events.size
        val dao = dao ?: return
        val stored = dao.getUnsent()
        if (stored.isEmpty()) return
        val response = api!!.trackAnalyticsEvents(InstrumentUtils.toAnalyticsRequests(stored))
        if (!response.isSuccessful) throw HttpException(response)
        val ids = ArrayList(stored.map { it.id })
        suspendCoroutineUninterceptedOrReturn<Any?> { AnalyticsContextDao.executeWithCurrentTime(dao, ids, it) }
    }

    /** Drops the named events sent by [trackAnalyticsEvents] (ones recorded since stay) and deletes the sent stored ones. */
    fun clearAnalyticsEvents() {
        repeat(minOf(sent, pendingEvents.size)) { pendingEvents.removeAt(0) }
        sent = 0
        dao?.deleteSent()
    }

    /** Reports the time a screen was shown, from [startTime] to [endTime] (ms). */
    suspend fun trackViewSpentTime(startTime: Long, endTime: Long) {
        tracker?.track("view_spent_time", org.json.JSONObject().put("start", startTime).put("end", endTime))
    }

    /** Reports the time spent in a community, from [startTime] to [endTime] (ms). */
    suspend fun trackCommunityDuration(startTime: Long, endTime: Long) {
        tracker?.track("community_duration", org.json.JSONObject().put("start", startTime).put("end", endTime))
    }
}
