package listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timeline.TimelineFragment

/** Loads the feed's next page when the list is scrolled within [threshold] rows of its end. */
class ScrollCallback(private val fragment: TimelineFragment, private val threshold: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - threshold) fragment.viewModel.loadNextPage()
    }
}
