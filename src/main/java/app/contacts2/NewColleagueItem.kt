package app.contacts2

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.timeline.tracking.ContactItem

class NewColleagueItem(val onRemoveNewColleague: (ContactItem) -> Unit) : ItemTouchHelper.SimpleCallback(0, 3) {
    // Swipe and drag directions are fixed once, at construction: swipes up or down (3), no drags.

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    /** A card swiped off the strip hands its colleague on. */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as ContactViewHolder).item?.let(onRemoveNewColleague)
    }
}
