/*
 * Base RecyclerView holder whose subclasses bind one untyped, possibly null item.
 */
package app.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: Any?)
}
