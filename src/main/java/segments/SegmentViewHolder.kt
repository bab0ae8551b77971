/*
 * Holds a SegmentItemBinding so the adapter reaches a row's views without looking them up again.
 */
package segments

import databinding.SegmentItemBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder

internal class SegmentViewHolder(val binding: SegmentItemBinding) : ViewHolder(binding.root)
