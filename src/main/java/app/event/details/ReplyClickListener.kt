/*
 * Opens the participation sheet for an event when the reply button is tapped. The sheet opens only
 * when the event is not blocked and either attending is not required or the event's status is
 * already ATTENDING; otherwise the tap does nothing. The sheet receives the event serialized under
 * "event_data" and reports to the activity as its listener. While it shows, the detail layout is
 * dimmed with a translucent foreground.
 */
package app.event.details

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.winside.engage.android.R

class ReplyClickListener(private val requiresAttending: Boolean, private val event: Event, private val blocked: Boolean, private val activity: EventDetailsActivity, private val button: AppCompatButton) : View.OnClickListener {

    override fun onClick(maskView: View) {
        if (!requiresAttending || this.event.status == EventStatus.ATTENDING) {
            if (!blocked) {
                val participationSheet = ParticipationSheet()
                val arguments = Bundle()
                arguments.putSerializable("event_data", this.event)
                participationSheet.arguments = arguments
                participationSheet.listener = this.activity
                participationSheet.show(this.activity.supportFragmentManager, participationSheet.tag)

                // Dim the event details behind the sheet
                activity.binding.eventDetailLayout.foreground = ContextCompat.getDrawable(this.button.context, R.color.black_35_opacity)
            }
        }
    }
}
