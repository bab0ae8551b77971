/*
 * Base row holder whose row view is the root of the given binding.
 */
package app.timeline.details

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class TimelineItemViewHolder(itemView: ViewBinding) : RecyclerView.ViewHolder(itemView.root)
