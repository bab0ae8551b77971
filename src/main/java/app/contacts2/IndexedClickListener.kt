package app.contacts2

import android.view.View
import app.timeline.TimelineFragment

/** Kind 9, the feed's new-items button ([view]): the feed goes back to its top and the count of new items to 0 (which hides the button). */
class IndexedClickListener(private val kind: Int, private val fragment: TimelineFragment, private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.scrollToTop()
        fragment.viewModel.newItemCount.value = 0
    }
}
