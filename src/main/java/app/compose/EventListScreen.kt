package app.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaranix.messenger.android.feature.events.EventListViewModel
import com.quaranix.messenger.android.io.model.EventStatus
import kotlinx.coroutines.launch

/**
 * The events screen: its title and each event with its date and the user's answer; an answer button
 * sends that answer and reloads the list.
 */
@Composable
fun EventListScreen(viewModel: EventListViewModel) {
    val texts by viewModel.eventsState.collectAsState()
    val events by viewModel.eventRepository.events.collectAsState()
    Column(Modifier.padding(16.dp)) {
        Text(texts.title)
        if (events.isEmpty()) {
            Text(texts.emptyTitle)
            Text(texts.emptyDescription)
        }
        LazyColumn {
            items(events, key = { it.senderId }) { event ->
                Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    Text(event.name.orEmpty())
                    Text(event.startDate.orEmpty())
                    Text(
                        when (event.status) {
                            EventStatus.ATTENDING -> texts.attendingLabel
                            EventStatus.NOT_ATTENDING -> texts.notAttendingLabel
                            EventStatus.MAYBE_ATTENDING -> texts.maybeLabel
                            else -> texts.replyLabel
                        }
                    )
                    Row {
                        listOf(
                            EventStatus.ATTENDING to texts.attendingLabel,
                            EventStatus.NOT_ATTENDING to texts.notAttendingLabel,
                            EventStatus.MAYBE_ATTENDING to texts.maybeLabel,
                        ).forEach { (status, label) ->
                            TextButton(onClick = {
                                viewModel.launch {
                                    viewModel.eventRepository.updateEventStatus(event, status)
                                    viewModel.eventRepository.refreshEvents()
                                }
                            }) { Text(label) }
                        }
                    }
                }
            }
        }
    }
}
