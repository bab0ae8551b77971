/*
 * Builds the LiveData sources the details screen reads: the stored item by id, its like count, and
 * the item response itself. When no response exists, the like source falls back to a holder that
 * already contains an empty LikeCountResponse, so observers still get one value. The response
 * loader also starts loading post details in viewModelScope when the item is a post, and hands the
 * response back through a fresh MutableLiveData.
 */
package app.timeline.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.timeline.tracking.ItemDetails as TimelineItemTimelineItemResponse
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.coroutines.launch

/**
 * The id must not be null: the !! throws NullPointerException before the repository is asked.
 */
fun TimelineDetailsViewModel.loadTimelineItem(timelineItemId: String?) =
    timelineRepository.getTimelineItemByIdDbFlow(timelineItemId!!)

fun TimelineDetailsViewModel.timelineItemLoader(response: TimelineItemTimelineItemResponse?): LiveData<LikeCountResponse> {
    return if (response != null) {
        timelineRepository.getTimelineLikeItemByIdDbFlow(response.item.id)
    } else {
        // With no response there is no item id to query, so a one-off holder is filled at once
        // with a default LikeCountResponse.
        val t0 = MutableLiveData<LikeCountResponse>()
        t0.value = LikeCountResponse()
        t0
    }
}

fun TimelineDetailsViewModel.timelineItemResponseLoader(
    response: TimelineItemTimelineItemResponse?
): LiveData<TimelineItemTimelineItemResponse?> {
    var parentItemId: String? = null
    var parentItem: TimelineItemTimelineItemResponse? = null
    val t0 = MutableLiveData<TimelineItemTimelineItemResponse?>()
    val type = response?.item?.type
    // A null response gives a null type, so only a non-null POST item starts the details load;
    // other types just pass through.
    if (type == TimelineItemType.POST) {
        val item = response.item
        viewModelScope.launch {
            loadTimelineItemContinuation(item)
        }
    }

    // postValue hands the value to the main thread, so observers see the response, null included,
    // only after this call returns.
    launch {
        parentItemId = response?.item?.id
        parentItem = response
        t0.postValue(parentItem)
    }
    return t0
}
