/*
 * Shows each applied search filter as a chip with a close icon and reports a close tap to the
 * FilterRemovalListener given at construction; the adapter never removes the filter from filters
 * itself, so whoever owns that list must change it and notify the adapter.
 */
package app.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import ed.FilterRemovalListener

/** The applied filters as chips above the results; a chip's close icon removes its filter. */
class AuthProviderItem(private val listener: FilterRemovalListener) : RecyclerView.Adapter<AuthProviderItem.Holder>() {

    val filters: MutableList<SearchFilter> = ArrayList()

    class Holder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(Chip(parent.context).apply { isCloseIconVisible = true })

    override fun getItemCount() = filters.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val filter = filters[position]
        // A filter without a display name shows its id instead.
        holder.chip.text = filter.displayName ?: filter.id
        holder.chip.setOnCloseIconClickListener { listener.onFilterRemoved(filter) }
    }
}
