/*
 * A one-argument callback that reacts to values observed by the timeline item fragment, casting
 * each to the type its kind expects. A wrong type makes the cast throw.
 */
package app.timeline.details

import app.feed.types.WebSocketEvent
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import kotlinx.coroutines.launch

// kind 0 handles WebSocket events, any other value handles the reported flag.
internal class WebSocketEventHandler(
    private val fragment: TimelineItemFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val event = it as WebSocketEvent
                // Only a report response with non-null content removes that item, through a
                // coroutine launched on the view model; every other event is only logged.
                if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse) {
                    event.content?.let { reportTimelineId ->
                        val viewModel = fragment.viewModel
                        viewModel.launch { viewModel.removeReportedItem(reportTimelineId) }
                    }
                } else {
                    timber.log.Timber.d("webSocketEvents: Unexpected WebSocket event")
                }
            }
            else -> {
                // Only true triggers the update, passing an empty string with it; null and false
                // do nothing.
                val isReported = it as Boolean?
                if (isReported == true) {
                    fragment.updateReportedState("", isReported)
                }
            }
        }
    }
}
