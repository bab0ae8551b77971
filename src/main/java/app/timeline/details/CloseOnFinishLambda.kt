/*
 * Deletes the timeline item with the given id through the view model's interactor each time it is
 * invoked, and posts FINISH to the sharing state only for a successful result, never for a null
 * one.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import kotlinx.coroutines.CoroutineScope

class CloseOnFinishLambda(
    private val viewModel: TimelineDetailsViewModel,
    private val timelineId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.timelineInteractor.deleteTimelineItem(timelineId)?.let {
            if (it.isSuccessful)
                viewModel.sharingState.postValue(TimelineDetailsEvent.FINISH)
        }
    }
}
