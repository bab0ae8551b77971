/*
 * Passes websocket events on to the view model's event bus. An item-created event is dropped when
 * the repository already holds its item.
 */
package app.timeline

import app.feed.types.WebSocketEvent
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse

class TimelineItemCreatedHandler(
    private val event: WebSocketEvent,
    private val viewModel: TimelineViewModel
) {
    suspend fun handle() {
        if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated) {
            val content = event.content
            // Missing content or a missing id becomes an empty string, which is then looked up
            // like any other id.
            val id = content?.id ?: ""
            // Only forward items that are not stored yet
            if (viewModel.timelineRepository.getTimelineItem(id) == null) {
                viewModel.eventBus.emit(event)
            }
        } else {
            viewModel.eventBus.emit(event)
        }
    }
}
