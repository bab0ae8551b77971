package app.event.details

import android.view.View
import com.quaranix.messenger.android.feature.events.EventDetailsActivity

/** The event screen's buttons; kind 1, the error view's retry, loads the screen again. */
class EventDetailsClickListener(private val activity: EventDetailsActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            // The screen's model loads the event as it is made: a fresh one loads it again.
            activity.viewModelStore.clear()
            activity.recreate()
        }
    }
}
