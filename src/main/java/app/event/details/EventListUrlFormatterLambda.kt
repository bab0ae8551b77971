/*
 * One-argument function tied to an EventListActivity: type 0 resolves a String argument through
 * the image URL formatter, and any other type passes the Event argument's senderId to the view
 * model's click handler and returns Unit; the casts throw on a wrong argument type.
 */
package app.event.details

import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventListActivity

class EventListUrlFormatterLambda(private val activity: EventListActivity, private val type: Int) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (type) {
        0 -> activity.imageUrlFormatter.resolveUrl(p1 as String)
        else -> {
            activity.viewModel.onEventClicked((p1 as Event).senderId)
            Unit
        }
    }
}
