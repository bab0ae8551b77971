package app.contacts

import android.view.View
import e9.w1_2

abstract class ContactViewHolder(view: View) :
    w1_2(view) {

    /**
     * rowView is the same view handed to the base holder.
     */
    val rowView: View = view

    abstract fun bind(item: ItemModel)
}
