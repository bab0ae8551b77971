package app.contacts

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ContactViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * rowView is the same view handed to the base holder.
     */
    val rowView: View = view

    /** The row's view, as the feed rows name it. */
    val containerView: View get() = rowView

    abstract fun bind(item: ItemModel?)
}
