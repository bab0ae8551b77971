/*
 * Renders the events list from two view-model flows, the screen texts and the repository's events,
 * both collected as Compose state so each new value recomposes. Rows ask for further pages, open
 * details and record which event's answer is being picked. The sheet controller and the picked
 * event together decide whether the answer sheet shows. A pick is sent and the list refreshed
 * inside the view model's launch.
 */
package app.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.event.details.EventListUrlFormatterLambda
import app.event.details.EventRepository2
import app.events.ui.BottomSheetController
import app.events.ui.BottomSheetLambda
import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventListActivity
import com.quaranix.messenger.android.feature.events.EventListViewModel
import com.quaranix.messenger.android.io.model.EventStatus
import kotlinx.coroutines.launch

/**
 * The events screen: its title and each event with its date and the user's answer as a button; the
 * button opens the answer sheet ([BottomSheetLambda]), whose pick is sent and the list reloaded. A tap on an
 * event's name opens its details ([EventListUrlFormatterLambda] kind 1). The end of the list loads the next page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventListScreen(viewModel: EventListViewModel) {
    // Title and empty-state texts.
    val texts by viewModel.eventsState.collectAsState()
    val events by viewModel.eventRepository.events.collectAsState()
    // The cast gives access to paging, status labels, options and updates; any other repository
    // type throws ClassCastException here.
    val repository = viewModel.eventRepository as EventRepository2
    // The event whose answer button was last pressed, kept across recompositions for the sheet
    // below.
    val picked = remember { mutableStateOf<Event?>(null) }
    val sheet = remember { BottomSheetController() }
    // Null when the host is not an EventListActivity, which disables the name click.
    val activity = LocalContext.current as? EventListActivity
    Column(Modifier.padding(16.dp)) {
        Text(texts.title)
        // With no events the empty texts show under the title, above the empty list.
        if (events.isEmpty()) {
            Text(texts.emptyTitle)
            Text(texts.emptyDescription)
        }
        LazyColumn {
            // Keys must be unique, so two events with the same senderId break the list. The paging
            // effect is keyed on events.size: with 20 events row 19 loads once, and a page growing
            // the list to 40 starts a new effect on row 39.
            itemsIndexed(events, key = { _, it -> it.senderId }) { index, event ->
                // The last row shown asks for the next page.
                if (index == events.lastIndex) LaunchedEffect(events.size) { repository.loadMoreEvents() }
                Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    // A new EventListUrlFormatterLambda is built on each tap and given the tapped
                    // event.
                    Text(event.name.orEmpty(), Modifier.clickable(enabled = activity != null) {
                        activity?.let { EventListUrlFormatterLambda(it, 1).invoke(event) }
                    })
                    // Start date as weekday, day and short month in the device locale; an
                    // unparsable date shows the raw string, or nothing.
                    Text(app.core.DateFormatHolder.formatDate(event.startDate, "EEEE, dd. MMM", java.util.Locale.getDefault()) ?: event.startDate.orEmpty())
                    // The label reflects the event's current status; a press stores the event
                    // before showing the sheet.
                    TextButton(onClick = {
                        picked.value = event
                        sheet.show()
                    }) { Text(repository.getStatusLabel(event.status)) }
                }
            }
        }
    }
    // Read into a local so the null check below smart-casts it.
    val event = picked.value
    if (sheet.visible && event != null) {
        // Remembered per event, so a new pick recomputes the options.
        val options = remember(event) { repository.getStatusOptions(event.requestDefiniteAnswer) }
        // The first argument is ignored and the second is cast to EventStatus, so any other value
        // throws. The refresh runs only after the update, in the same launch.
        val onAnswer = remember(event) {
            { _: Any?, status: Any? ->
                viewModel.launch {
                    repository.updateEventStatus(event, status as EventStatus)
                    repository.refreshEvents()
                }
                // Makes the lambda's result Unit rather than whatever launch returns.
                Unit
            }
        }
        // Covers the unchecked cast of BottomSheetLambda to the ColumnScope content type
        // ModalBottomSheet expects.
        @Suppress("UNCHECKED_CAST")
        ModalBottomSheet(onDismissRequest = sheet::hide, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            content = BottomSheetLambda(options, sheet, onAnswer) as @Composable ColumnScope.() -> Unit)
    }
}
