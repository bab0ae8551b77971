/*
 * Looks up the timeline by id in the view model's repository and saves a copy with isReported set
 * to true; a missing entry or a null item writes nothing.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import kotlinx.coroutines.CoroutineScope

class MarkPostReportedLambda(
    private val viewModel: TimelineDetailsViewModel,
    private val timelineId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.timelineRepository.findById(timelineId)?.let {
            it.item?.let { timeline ->
                viewModel.timelineRepository.update(timeline.copy(isReported = true))
            }
        }
    }
}
