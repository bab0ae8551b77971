/*
 * Binds a pending file upload row. It shows the file name, wires the cancel button and picks an
 * icon from the type derived from the file extension. It then hands the progress views to the base
 * class, which updates them for this upload.
 */
package app.channel

import androidx.lifecycle.LifecycleOwner
import app.attachment.AttachmentTypeMapper
import app.common.UploadClickListener
import app.databinding.FileUploadItemBinding
import app.messaging.ServiceRepository
import app.timeline.tracking.AttachmentUpload

internal class FileUploadViewHolder(
    private val binding: FileUploadItemBinding,
    lifecycleOwner: LifecycleOwner,
    val dismissListener: ChannelUpdateListener,
    fileUploader: ServiceRepository
) : UploadViewHolder(binding.root, lifecycleOwner, fileUploader) {

    override fun bind(upload: AttachmentUpload) {
        // A null file name shows as empty text.
        binding.fileName.text = upload.fileName ?: ""
        binding.cancelButton.setOnClickListener(
            UploadClickListener(5, this, upload)
        )
        // The type comes from the file name's extension, not from the file's content.
        val mimeType = AttachmentTypeMapper.typeFromExtension(upload.fileName)
        binding.fileIcon.setImageResource(
            app.util.ComposeRowHelpers.getIconResource(mimeType, forBubble = false)
        )
        updateUploadProgress(
            upload,
            binding.fileUploadProgressBarContainer,
            binding.fileUploadProgressBar
        )
    }
}
