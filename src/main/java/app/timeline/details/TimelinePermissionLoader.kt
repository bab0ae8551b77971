package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemType

// Asks the server for the permission on a shared workspace, page or event and publishes whether the request succeeded.
class TimelinePermissionLoader(private val type: TimelineItemType, private val viewModel: TimelineDetailsViewModel, private val itemId: String) {

    suspend fun load() {
        val viewModel = this.viewModel
        val itemId = this.itemId
        // Each type has its own path segment and its own answer on the view model. Other types
        // send no request.
        when (type) {
            TimelineItemType.EVENT -> {
                // No catch here, so a failing request propagates to the caller.
                val r = viewModel.timelineInteractor.api.getTimelineItemPermission("events", itemId)
                viewModel.eventPermission.postValue(r.isSuccessful)
            }

            TimelineItemType.ENGAGEMENT_PAGE -> {
                val r = viewModel.timelineInteractor.api.getTimelineItemPermission("pages", itemId)
                viewModel.pagePermission.postValue(r.isSuccessful)
            }

            TimelineItemType.WORKSPACE_PAGE -> {
                val r = viewModel.timelineInteractor.api.getTimelineItemPermission("workspaces", itemId)
                viewModel.workspacePermission.postValue(r.isSuccessful)
            }

            else -> {
            }
        }
    }
}
