/*
 * Shows pending attachment uploads in a list. Each row is an image row when the preview manager
 * knows previews for the attachment's content type, and a file row otherwise. Both kinds of row
 * share the listener, uploader and lifecycle owner passed in here. updateAttachments takes in new
 * lists: it diffs them against the held list and reports where the appended items begin.
 */
package app.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FileUploadItemBinding as FileUploadBinding
import app.databinding.ImageUploadItemBinding as ImageUploadBinding
import imagecache.ImageLoader
import kotlinx.coroutines.launch
import app.timeline.tracking.AttachmentUpload
import upload.PreviewJob
import app.messaging.PreviewManager
import app.messaging.ServiceRepository

class AttachmentPreviewAdapter(
    val imageLoader: ImageLoader,
    val dismissFileUploadListener: ChannelUpdateListener,
    val previewManager: PreviewManager,
    val fileUploader: ServiceRepository,
    val lifecycleOwner: LifecycleOwner
): RecyclerView.Adapter<UploadViewHolder>() {

    var attachments: List<AttachmentUpload> = emptyList()

    override fun getItemCount():Int {
        return attachments.size
    }

    // 0 when previews are known for the content type, 1 otherwise
    override fun getItemViewType(position: Int): Int {
        return attachments[position].contentType?.run {
            // getAndSet(true) hands back the old flag, so only the call that finds it false
            // launches PreviewJob. Every call then reads supportedPreviews, or calls
            // loadSupportedPreviews while that map is still empty.
            val supportEvent = previewManager.loadStarted.getAndSet(true)
            if (!supportEvent) {
               previewManager.loadJob = previewManager.launch(
                    block = PreviewJob(previewManager,null))
            }
            (if (previewManager.supportedPreviews.isEmpty()) previewManager.loadSupportedPreviews() else previewManager.supportedPreviews)[this] ?: emptyList<String>()
        }?.let { if (it.isEmpty()) 1 else DEFAULT_VALUE } ?: 1
    }

    override fun onBindViewHolder(viewHolder: UploadViewHolder, i4: Int) {
        viewHolder.bind(attachments[i4])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i4: Int): UploadViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // Type 1 (no known preview) uses FileUploadViewHolder; any other type uses
        // ImageUploadViewHolder.
        return when (i4) {
            1 -> {
                val inflate = FileUploadBinding.inflate(inflater, viewGroup, false)
                FileUploadViewHolder(inflate, lifecycleOwner, dismissFileUploadListener,fileUploader)
            }

            else -> {
                val inflate = ImageUploadBinding.inflate(inflater, viewGroup, false)
                ImageUploadViewHolder(imageLoader, lifecycleOwner,inflate, dismissFileUploadListener,fileUploader)
            }
        }
    }

    fun updateAttachments(attachments: List<AttachmentUpload>): Int {
        // Only a longer list sets this to the old size. With 2 held and 3 new it is 2, item 1 is
        // refreshed after the diff and 2 is returned. With 3 held and 3 new it is NO_POSITION and
        // nothing extra is refreshed.
        val itemPrepared =
            if (attachments.size <= this.attachments.size) RecyclerView.NO_POSITION else this.attachments.size
        MessageDiffCallback(
            this.attachments,
            attachments
        ).apply {
            DiffUtil.calculateDiff(this).dispatchUpdatesTo(this@AttachmentPreviewAdapter)
            if (itemPrepared > 0) notifyItemChanged(itemPrepared - 1)
            // The field keeps the old list until calculateDiff and the dispatch are done.
            this@AttachmentPreviewAdapter.attachments = attachments
        }
        return itemPrepared
    }

    companion object{
        private const val DEFAULT_VALUE:Int = 0
    }
}
