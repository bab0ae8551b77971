/*
 * Suspending callback; each invocation asks the view model to refresh the likes and comments.
 */
package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import kotlinx.coroutines.CoroutineScope

class TimelineDetailsRefreshLambda(
    private val viewModel: TimelineDetailsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
            viewModel.refreshLikesAndComments()
    }
}
