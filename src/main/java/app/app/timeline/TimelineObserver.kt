/*
 * Dispatches each websocket event by a fixed type code: code 0 runs a creation handler in a
 * coroutine on the view model, and every other code publishes the event on its event bus.
 */
package app.timeline

import androidx.lifecycle.Observer
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import app.feed.types.WebSocketEvent
import kotlinx.coroutines.launch

class TimelineObserver(
  private val model: TimelineViewModel,
  private val type: Int
) : Observer<WebSocketEvent?> {
  override fun onChanged(t: WebSocketEvent?) {
    when (type) {
      0 -> {
        // Codes 0 to 2 throw on a null event; other codes publish null as is.
        val response = t!!
        model.launch { app.timeline.TimelineItemCreatedHandler(response, model).handle() }
      }
      1 -> model.eventBus.publish(t!!)
      2 -> model.eventBus.publish(t!!)
      3 -> model.eventBus.publish(t)
      else -> model.eventBus.publish(t)
    }
  }
}
