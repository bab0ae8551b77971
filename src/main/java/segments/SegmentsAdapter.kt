/*
 * Shows a fixed list of SegmentsItemResponse rows, each with its name and an icon chosen by its
 * type string. onCreateViewHolder wraps each inflated SegmentItemBinding in a SegmentViewHolder.
 * onBindViewHolder casts every holder back to that class, so the two methods must stay paired.
 */
package segments

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.receive.SegmentsItemResponse
import com.quaranix.winside.engage.android.R
import databinding.SegmentItemBinding
import recycler.AttachmentPreviewAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class SegmentsAdapter(
    private val items: List<SegmentsItemResponse>
) : AttachmentPreviewAdapter() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A holder of any other class makes this cast throw ClassCastException.
        holder as SegmentViewHolder

        // The position must lie within items, which getItemCount guarantees for positions
        // RecyclerView supplies.
        val item = items[position]

        // Other type values clear the icon, so a recycled holder does not keep its earlier image.
        when (item.type) {
            "DIRECT" -> {
                holder.binding.icon.setImageResource(R.drawable.ic_profile_black)
            }
            "GROUP" -> {
                holder.binding.icon.setImageResource(R.drawable.ic_group_black)
            }
            "PAGE" -> {
                holder.binding.icon.setImageResource(R.drawable.ic_pages_black)
            }
            else -> {
                holder.binding.icon.setImageDrawable(null)
            }
        }

        holder.binding.name.text = item.name
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = SegmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SegmentViewHolder(binding)
    }
}
