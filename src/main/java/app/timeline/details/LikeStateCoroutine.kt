package app.timeline.details

import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel

/**
 * Loads the like state of the item and posts it to the view model.
 */
suspend fun likeStateCoroutine(viewModel: TimelineDetailsViewModel, itemId: String) {
    val likeState = viewModel.timelineInteractor.getLikeState(itemId)
    // postValue may be called off the main thread; the like state goes into isRefreshing.
    viewModel.isRefreshing.postValue(likeState)
}
