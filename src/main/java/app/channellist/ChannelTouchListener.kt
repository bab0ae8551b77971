/*
 * Maps a touch to the selection library's item details. It finds the row under the event's
 * coordinates and wraps that row's holder in a ChannelTouchAction, or returns null when the touch
 * hits no row.
 */
package app.channellist

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

internal class ChannelTouchListener(private val recyclerView: RecyclerView) : ItemDetailsLookup<String>() {
    override fun getItemDetails(event: MotionEvent): ChannelTouchAction? {

        val bottomSheetView: View? = recyclerView.findChildViewUnder(event.x, event.y)
        return bottomSheetView?.let {
            val bottomSheetViewHolder: RecyclerView.ViewHolder = recyclerView.getChildViewHolder(it)
            // Assumes every child holder is a ChannelsViewHolder; any other holder type throws
            // ClassCastException.
            ChannelTouchAction(bottomSheetViewHolder as ChannelsViewHolder)
        }
    }
}
