package uploads

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelUpdateListener
import app.timeline.tracking.AttachmentUpload

/** The files picked for a comment, one name each; tapping one reports it to [listener] (its dismissal). */
class UploadsAdapter(private val listener: ChannelUpdateListener) :
    ListAdapter<AttachmentUpload, UploadsAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply { setPadding(8, 8, 8, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val upload = getItem(position)
        holder.text.text = upload.fileName ?: upload.localUri
        holder.text.setOnClickListener { listener.onUpdate(upload) }
    }

    /** Shows [uploads] and answers the position of the one row that changed, or -1 (AttachmentAdapter.updateUploads). */
    fun updateUploads(uploads: List<AttachmentUpload>): Int =
        attachments.AttachmentAdapter.changedRow(currentList, uploads).also { submitList(uploads.toList()) }

    private object Diff : DiffUtil.ItemCallback<AttachmentUpload>() {
        override fun areItemsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem == newItem
    }
}
