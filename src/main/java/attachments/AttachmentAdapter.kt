package attachments

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.timeline.tracking.AttachmentUpload
import imagecache.ImageLoader

/** The files picked for a post, one row each showing the file's name. */
class AttachmentAdapter(private val imageLoader: ImageLoader) : ListAdapter<AttachmentUpload, AttachmentAdapter.Holder>(Diff) {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = getItem(position).filename
    }

    private object Diff : DiffUtil.ItemCallback<AttachmentUpload>() {
        override fun areItemsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem == newItem
    }
}
