/*
 * Lists the chat's pending uploads, with DiffUtil redrawing rows when a new list is submitted.
 * Cancel and retry go to the channel activity and its view model.
 */
package app.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.databinding.FileUploadItemBinding
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState

/**
 * The chat screen's strip of uploads not yet sent: a row's cancel button drops the upload; a tap
 * on a failed one starts it again.
 */
class AttachmentUploadAdapter(private val activity: ChannelActivity) : ListAdapter<AttachmentUpload, UploadViewHolder>(Diff) {

    /**
     * A cancel goes to the upload repository by the upload's id; an upload whose id is null is
     * left as it is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder = FileUploadViewHolder(
        FileUploadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), activity,
        ChannelUpdateListener { upload -> upload.id?.let { activity.viewModel.uploadRepository.cancelUpload(it) } },
        activity.viewModel.fileUploader,
    )

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {
        val upload = getItem(position)
        holder.bind(upload)
        // The listener holds the upload bound here; a tap on an upload in any state but ERROR does
        // nothing.
        holder.itemView.setOnClickListener { if (upload.state == UploadState.ERROR) activity.onUploadClicked(upload) }
    }

    private object Diff : DiffUtil.ItemCallback<AttachmentUpload>() {
        /**
         * Rows are matched by id, so a change of state redraws the same row rather than replacing
         * it.
         */
        override fun areItemsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AttachmentUpload, newItem: AttachmentUpload) = oldItem == newItem
    }
}
