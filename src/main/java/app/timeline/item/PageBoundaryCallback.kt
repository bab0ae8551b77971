package app.timeline.item

import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import app.evtaria.ui.PageCountCoroutine
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaViewModel
import com.quaranix.messenger.android.io.persistence.data.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads more pages when the stored list of [viewModel] is empty or its end is shown: the next
 * ones after those already stored. [kind] 6 is the pages list.
 */
class PageBoundaryCallback(private val viewModel: EvtaRiaViewModel, private val kind: Int) : PagedList.BoundaryCallback<Page>() {
    override fun onZeroItemsLoaded() = loadMore()

    override fun onItemAtEndLoaded(itemAtEnd: Page) = loadMore()

    private fun loadMore() {
        viewModel.viewModelScope.launch(Dispatchers.IO) { PageCountCoroutine(viewModel) }
    }
}
