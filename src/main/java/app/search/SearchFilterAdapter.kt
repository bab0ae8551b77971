/*
 * Lists the filter screen's filters as FilterItemView rows, each showing its display name and its
 * selected flag. A tap flips that flag on the SearchFilter object itself, so the screen reads the
 * user's choice back from filters.
 */
package app.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.persistence.data.SearchFilter

/** The filter screen's rows: a tap ticks or unticks a filter; the screen applies the ticked ones. */
class SearchFilterAdapter : RecyclerView.Adapter<SearchFilterAdapter.Holder>() {

    @JvmField
    var filters: MutableList<SearchFilter> = ArrayList()

    class Holder(val view: FilterItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(FilterItemView(parent.context))

    override fun getItemCount() = filters.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val filter = filters[position]
        holder.view.setFilterTitle(filter.displayName.orEmpty())
        holder.view.isSelected = filter.selected
        holder.view.setOnClickListener {
            filter.selected = !filter.selected
            // The position is read when the tap happens rather than when the row was bound,
            // because the row may have moved since.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}
