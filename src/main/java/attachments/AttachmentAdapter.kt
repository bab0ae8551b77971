package attachments

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timeline.tracking.AttachmentUpload
import imagecache.ImageLoader

/** The files picked for a post, one row each showing the file's name. */
class AttachmentAdapter(private val imageLoader: ImageLoader) : RecyclerView.Adapter<AttachmentAdapter.Holder>() {

    val items: MutableList<AttachmentUpload> = mutableListOf()

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /** Shows [list] in place of the files shown so far. */
    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<AttachmentUpload>?) {
        updateUploads(list.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * Takes [uploads] as the files shown and answers the position of the one row that changed, or -1
     * when more changed (rows added, removed or several moved on) and the whole list must be redrawn.
     */
    fun updateUploads(uploads: List<AttachmentUpload>): Int {
        val changed = changedRow(items, uploads)
        items.clear()
        items.addAll(uploads)
        return changed
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].filename
    }

    companion object {
        /** The position of the one row of [shown] that [uploads] changes, or -1 when rows are added, removed or several change. */
        fun changedRow(shown: List<AttachmentUpload>, uploads: List<AttachmentUpload>): Int {
            val changed = if (uploads.size == shown.size && uploads.indices.all { uploads[it].id == shown[it].id }) {
                uploads.indices.filter { uploads[it] != shown[it] }
            } else {
                null
            }
            return changed?.singleOrNull() ?: -1
        }
    }
}
