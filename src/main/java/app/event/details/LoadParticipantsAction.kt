/*
 * Loads an event's participants and publishes two filtered lists to the view model; a null result
 * posts nothing, so the previous lists stay.
 */
package app.event.details

import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.UserRole

internal class LoadParticipantsAction(
    private val viewModel: EventDetailViewModel,
    private val eventId: String,
) {

    suspend fun invoke() {
        val loadParticipantsResult = viewModel.eventRepository.loadParticipants(eventId)

        if (loadParticipantsResult != null) {
            // A participant who is both attending and an admin appears in both lists.
            viewModel.attendees.postValue(loadParticipantsResult.content.filter { it.status == EventStatus.ATTENDING })
            viewModel.guests.postValue(loadParticipantsResult.content.filter { it.role == UserRole.ADMIN })
        }
    }
}
