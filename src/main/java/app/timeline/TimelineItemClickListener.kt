/*
 * Handles taps on a timeline row, sending them by the from code to the fragment's item click, to
 * detail navigation or to the item listener.
 */
package app.timeline

import android.view.View
import app.prefs.shared.TimelineUiListItem

class TimelineItemClickListener(
    private val timelineItem: TimelineUiListItem?,
    private val callbacks: CommunityInsertAdapter,
    private val from: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // For codes 0 and 1, callbacks.itemCallback must be a TimelineFragment. Code 1 opens
        // detail by the inner item's id, and any other code goes to itemListener. A null
        // timelineItem makes every branch do nothing.
        when (from) {
            0 -> {
                timelineItem?.let { (callbacks.itemCallback as TimelineFragment).handleItemClick(it) }
            }
            1 -> {
                timelineItem?.let {
                    (callbacks.itemCallback as TimelineFragment).navigator().openItemDetail(it.timelineItem.id)
                }
            }
            else -> {
                timelineItem?.let { callbacks.itemListener.onItemSelected(it) }
            }
        }
    }
}
