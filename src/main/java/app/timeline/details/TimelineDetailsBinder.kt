/*
 * Creates the timeline details activity binding from its root view as a function object.
 */
package app.timeline.details

import android.view.View
import databinding.ActivityTimelineDetailsBinding

object TimelineDetailsBinder : (View) -> ActivityTimelineDetailsBinding {
    override fun invoke(view: View) = ActivityTimelineDetailsBinding.bind(view)
}
