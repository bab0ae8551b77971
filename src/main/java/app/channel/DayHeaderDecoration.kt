/*
 * Draws a day header above groups of messages in the channel list. shouldShowHeader decides
 * whether a row starts a new day by comparing it with the row before it in reading order.
 * bindHeader then writes that row's rendered date into the one shared DayHeaderView.
 */
package app.channel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.MessageItem
import dates.MessageDates
import rendering.DayRenderer
import org.joda.time.DateTime
import widget.DayHeaderView

class DayHeaderDecoration(
    context: ChannelActivity,
    val adapter: MessageStateHolder,
    val dayRenderer: DayRenderer
) : TimelineItemClick() {

    val headerView: DayHeaderView = DayHeaderView(context)

    override fun bindHeader(view: View, parent: RecyclerView) {
        val layoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
        // The item at the view's absolute adapter position must be a MessageItem, or the cast
        // throws.
        val firstMessageDate = (adapter.getCurrentList()?.items?.get(layoutParams.absoluteAdapterPosition) as MessageItem)
            .getMessage()
            .timestamp
            .let { DateTime(it) }

        headerView.text = dayRenderer.render(firstMessageDate)
    }

    override fun getHeaderView(): View = headerView

    override fun shouldShowHeader(firstViewInGroup: View, parent: RecyclerView): Boolean {
        val firstViewInGroupPosition = TimelineItemClick.getChildPosition(firstViewInGroup)
        val layoutManager = parent.getLayoutManager() as LinearLayoutManager
        val isRecyclerInverted = layoutManager.reverseLayout
        val recyclerAdapter = parent.getAdapter()
        // In a reversed layout the oldest row sits at the last position, so that is the row with
        // no previous row.
        val firstItem = if (recyclerAdapter != null && isRecyclerInverted) {
            recyclerAdapter.itemCount - 1
        } else {
            0
        }

        if (firstViewInGroupPosition < 0) return false

        val currentItem = adapter.getCurrentList()?.items?.get(firstViewInGroupPosition) as MessageItem?
        // the first item of the list has no item before it
        val previousItem = if ((!isRecyclerInverted || firstViewInGroupPosition < firstItem) &&
            (isRecyclerInverted || firstViewInGroupPosition > firstItem)
        ) {
            // Reversed with 10 items, row 4's previous row is row 5 and row 9 has none. In normal
            // order, row 4's previous row is row 3 and row 0 has none.
            val previousItemPosition = if (isRecyclerInverted) firstViewInGroupPosition + 1 else firstViewInGroupPosition - 1
            adapter.getCurrentList()?.items?.get(previousItemPosition) as MessageItem?
        } else {
            null
        }

        if (currentItem == null) return false

        return previousItem == null || MessageDates.isDifferentDay(currentItem.getMessage(), previousItem.getMessage())
    }
}
