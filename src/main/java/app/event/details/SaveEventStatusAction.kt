/*
 * Sends a reply status for an event off the main thread. If the repository returns a non-null
 * response, it tracks the reply and posts that response to the view model.
 */
package app.event.details

import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.messenger.android.io.model.EventStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveEventStatusAction(
    private val viewModel: EventDetailViewModel,
    private val event: Event,
    private val status: EventStatus,
) {

    suspend fun invoke() {
        withContext(Dispatchers.IO) {
            val response = viewModel.eventRepository.updateEventStatus(
                event = event,
                status = status,
            )

            if (response != null) {
                with(viewModel.mixpanelManager) {
                    // The event's senderId is sent as the event id, and isPublic picks the
                    // visibility text.
                    trackReplyEvent(
                        eventId = event.senderId,
                        visibility = if (event.isPublic) "public" else "private",
                        status = status.eventKey,
                    )
                }

                viewModel.errorMessage.postValue(response)
            }
        }
    }
}
