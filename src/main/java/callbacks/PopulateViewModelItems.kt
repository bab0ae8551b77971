package callbacks

import androidx.paging.PagedList
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel

/** Tells [model] when the paged timeline has nothing stored, so its loading state ends. */
class PopulateViewModelItems(private val model: TimelineViewModel) : PagedList.BoundaryCallback<TimelineItem>() {
    override fun onZeroItemsLoaded() {
        model.isLoading.postValue(false)
    }

    override fun onItemAtFrontLoaded(itemAtFront: TimelineItem) {
        model.isLoading.postValue(false)
    }

    /** The end of the stored items is shown: the next page is loaded. */
    override fun onItemAtEndLoaded(itemAtEnd: TimelineItem) {
        model.loadNextPage()
    }
}
