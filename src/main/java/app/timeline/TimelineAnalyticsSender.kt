/*
 * Turns each entry of the view model's entities into an analytics event of type TIMELINE_ITEM in
 * the STREAM context. The entry key becomes the entity id. All events are then stored with one
 * insertAll call on the repository's DAO.
 */
package app.timeline

import app.timeline.tracking.AnalyticsContext as AnalyticsEvent
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType
import com.quaranix.messenger.android.io.model.send.AnalyticsEventType

class TimelineAnalyticsSender(private val viewModel: TimelineViewModel) {
    fun send() {
        val repository = viewModel.analyticsEventRepository
        val entities = viewModel.entities
        val eventType = AnalyticsEventType.TIMELINE_ITEM
        val contextType = AnalyticsContextType.STREAM
        // Capacity matches the entity count because exactly one event is added per entry. An empty
        // map gives an empty batch.
        val events = ArrayList<AnalyticsEvent>(entities.size)
        for ((key, value) in entities) {
            // Read from preferences with an empty-string default, so events are still built when
            // no session id is stored.
            val sessionId: String =
                repository.preferences.store.get("KEY_COYO_ANALYTICS_SESSION_ID", "")
            events.add(
                AnalyticsEvent(
                    entityId = key,
                    value = value,
                    eventType = eventType,
                    contextType = contextType,
                    sessionId = sessionId
                )
            )
        }
        repository.analyticsEventDao.insertAll(events)
    }
}
