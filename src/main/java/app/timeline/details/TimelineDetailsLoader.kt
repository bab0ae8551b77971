/*
 * Loads a timeline item's details in two sequential steps and publishes the file attachments. The
 * repository's fetch runs on the view model's dispatcher, then compute runs on
 * Dispatchers.Default. Both results are stored in the caller-supplied refs, so the caller can read
 * them after load returns.
 */
package app.timeline.details

import androidx.lifecycle.MutableLiveData
import app.timeline.tracking.ItemDetails as TimelineDetails
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimelineDetailsLoader(
    private val fetchedItems: Ref.ObjectRef<List<Any>>,
    private val viewModel: TimelineDetailsViewModel,
    private val computedItems: Ref.ObjectRef<List<Any>>,
    private val result: MutableLiveData<TimelineItemWithMentions>,
    private val input: TimelineDetails,
) {
    suspend fun load() {
        // Fetch must finish before compute starts, because each withContext suspends until its
        // block returns.
        fetchedItems.element = withContext(viewModel.dispatcher) {
            loadFetchedItems(input, viewModel)
        }
        computedItems.element = withContext(Dispatchers.Default) {
            computeItems(input, viewModel)
        }
        // Computed items come first, followed by the fetched ones
        val list = computedItems.element + fetchedItems.element
        // filterIsInstance keeps only CommunityFile entries, in order: computed ones first, then
        // fetched ones. postValue lets this run off the main thread.
        result.postValue(TimelineItemWithMentions(input, list.filterIsInstance<app.timeline.tracking.CommunityFile>()))
    }

    private suspend fun loadFetchedItems(item: TimelineDetails, model: TimelineDetailsViewModel): List<Any> {
        return model.timelineRepository.fetch(item)
    }

    private suspend fun computeItems(item: TimelineDetails, model: TimelineDetailsViewModel): List<Any> {
        return model.timelineRepository.compute(item)
    }
}
