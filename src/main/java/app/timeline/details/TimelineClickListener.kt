package app.timeline.details

import android.view.View
import kotlinx.coroutines.launch
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity

/**
 * Handles clicks on the timeline details screen. Call type 0 acts as back navigation. Any other
 * value reloads the currently shown item in a coroutine launched on the view model.
 */
class TimelineClickListener(private val activity: TimelineDetailsActivity, private val callType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (callType) {
            0 -> activity.onBackPressed()
            else -> {
                // Nothing happens while no details or item are bound.
                activity.currentDetails?.item?.let {
                    activity.requireViewModel().let { model -> model.launch { model.loadTimelineItemContinuation(
                        it
                    ) } }
                }
            }
        }
    }
}
