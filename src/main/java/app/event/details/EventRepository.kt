package app.event.details

import app.timeline.tracking.Event
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.receive.ContentResponse
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import kotlinx.coroutines.flow.StateFlow

/** Events, the user's answers to them and their participants; null or empty stands for a failed call. */
interface EventRepository {
    suspend fun updateEventStatus(event: Event, status: EventStatus): Event?

    suspend fun loadEventDetails(eventIdOrSlug: String?): Event?

    suspend fun loadParticipants(senderId: String): ContentResponse<EventsParticipantsResponse>?

    suspend fun loadUpcomingEvents(): List<Event>

    /** The events the list screen shows, replaced by each [refreshEvents]. */
    val events: StateFlow<List<Event>>

    /** The list screen's texts. */
    suspend fun getEvents(): EventListState

    /** Loads the first page of the events not yet over, whatever the user's answer, in place of [events]. */
    suspend fun refreshEvents()

    /** Adds the next page of those events to [events] (none after the last page). */
    suspend fun loadMoreEvents()

    /**
     * The details screen's texts for the event [eventIdOrSlug] before its info tab fills them: all
     * empty. The event itself reaches the screen through its view model.
     */
    suspend fun getEventDetails(eventIdOrSlug: String): EventDetailState =
        EventDetailState("", "", "", "", "", "", "", "", null, "", "", "", "", "", "", "", "")
}
