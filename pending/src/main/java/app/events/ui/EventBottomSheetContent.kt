/*
 * Shows a paged list of events in a lazy column, with section headers and event cards. Selecting a
 * card stores the chosen event in the shared sheetState and then opens the bottom sheet, so the
 * sheet can read that event.
 */
package app.events.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.event.details.EventDetails
import app.event.details.EventItem
import app.event.details.EventListItem
import app.event.details.HeaderItem
import app.events.card.EventCard
import app.timeline.tracking.Event
import app.ui.SectionHeader
import com.quaranix.messenger.android.feature.events.EventListViewModel

@Composable
fun EventBottomSheetContent(
    modifier: Modifier,
    state: LazyPagingItems<EventListItem>,
    model: EventListViewModel,
    onBack: () -> Unit,
    onStartActivity: (Event) -> Unit,
    details: EventDetails?,
    onScrolled: (Event) -> Unit,
    sheetState: MutableState<Event?>,
    bottomSheet: BottomSheetController
) {
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // The row count is the paging item count. Indexing the paged items inside each row is what
        // tells paging which positions are being shown.
        items(
            count = state.itemCount,
            key = state.itemKey(),
            contentType = state.itemContentType()
        ) { index ->
            val item = state[index] ?: return@items
            // A null item (not loaded yet) renders nothing. Any list item that is neither a header
            // nor an event is also skipped.
            when (item) {
                is HeaderItem -> {
                    SectionHeader(item.header)
                }

                is EventItem -> {
                    val event = item.event
                    EventCard(
                        model,
                        event,
                        onBack,
                        onStartActivity,
                        details,
                        { onScrolled(item.event) },
                        { selected ->
                            sheetState.value = selected
                            // The event is written to sheetState before the sheet opens, so the
                            // sheet shows the one just selected.
                            bottomSheet.show()
                        }
                    )
                }

                else -> Unit
            }
        }
    }
}
